/*
 * Runs the home screen end to end under Robolectric. Each test starts MainActivity, finds
 * HomeFragment and drives it through clicks, seek bar progress and activity results fed in by
 * hand, while shadows stand in for permissions, playback, toasts, dialogs and settings access.
 * Helpers write small MP3 files with known frames, open FileChooserActivity from the intent the
 * fragment started, pass its result back and read the cut path off the screen. The tests cover
 * injection and startup state, the chooser's cache, storage and recording denials, visualizer
 * drawing, the frame-exact cut and setting each default sound.
 */
package com.milera.audiocutter.home.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milera.audiocutter.BuildConfig;
import com.milera.audiocutter.R;
import com.milera.audiocutter.common.base.BasePresenter;
import com.milera.audiocutter.common.constant.CommonConstant;
import com.milera.audiocutter.common.utils.AppContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Granted before each scan, and answered as denied in the storage test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    private MainActivity activity;
    private HomeFragment fragment;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity adds the fragment at android.R.id.content, so that is where it is looked
        // up.
        fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Writes tag, then ten frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 26.12 ms, 417 bytes, 418
     * when padded as odd ones are) whose bodies hold their index.
     */
    private static byte[] mp3(File file, byte... tag) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        for (int i = 0; i < 10; i++) {
            // i % 2 * 2 sets the padding bit on odd frames, which also get one more body byte: 4 +
            // 413 = 417 bytes and 4 + 414 = 418 bytes.
            out.write(new byte[]{-1, -5, (byte) (0x90 + i % 2 * 2), 0});
            byte[] body = new byte[413 + i % 2];
            Arrays.fill(body, (byte) i);
            out.write(body);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        // Registers the file with ShadowMediaPlayer so it can be prepared, with a duration of 261
        // ms, about ten frames of 26.12 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(261, 0));
        return out.toByteArray();
    }

    /**
     * Clicks choose, then builds the chooser from the exact intent the fragment started for its
     * result.
     */
    private FileChooserActivity openChooser() {
        view(R.id.btn_choose).performClick();
        return Robolectric.buildActivity(FileChooserActivity.class,
                shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static List<Object> listed(FileChooserActivity chooser, boolean refresh) {
        if (refresh) {
            // The click forces a rescan; without it the list shows the static cache.
            chooser.findViewById(R.id.btn_refresh).performClick();
        }
        ListView list = chooser.findViewById(R.id.lv_files);
        List<Object> paths = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            paths.add(list.getItemAtPosition(i));
        }
        return paths;
    }

    private void choose(File file) {
        shadowOf(app).grantPermissions(STORAGE);
        FileChooserActivity chooser = openChooser();
        // Refreshes so the file just written is found, then taps its row.
        int position = listed(chooser, true).indexOf(file.getPath());
        ((ListView) chooser.findViewById(R.id.lv_files)).performItemClick(null, position, position);
        // Passes the chooser's result code and intent back as the answer to the fragment's
        // request, which loads the file.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private byte[] loadSong(byte... tag) throws Exception {
        File song = new File(storage, "song.mp3");
        byte[] data = mp3(song, tag);
        choose(song);
        return data;
    }

    /**
     * Sets the range on the bars, cuts, and returns the path shown by onCutDone; if the cut is
     * refused, the text keeps its previous value.
     */
    private File cut(int startMs, int endMs) {
        ((SeekBar) view(R.id.sb_start)).setProgress(startMs);
        ((SeekBar) view(R.id.sb_end)).setProgress(endMs);
        view(R.id.btn_cut).performClick();
        return new File(((TextView) view(R.id.tv_cut_path)).getText().toString());
    }

    @Test
    public void startShowsHomeWithInjectedPresenter() throws Exception {
        assertTrue(view(R.id.btn_choose).isShown());
        // Reads BasePresenter's private mView to check that the injected presenter is bound to
        // this same fragment.
        Field presenterView = BasePresenter.class.getDeclaredField("mView");
        presenterView.setAccessible(true);
        assertSame(fragment, presenterView.get(fragment.mPresenter));
        // App.onCreate sets this folder.
        assertEquals(new File(storage, "Audio Cutter").getPath(), CommonConstant.RING_FOLDER);
        assertEquals(BuildConfig.VERSION_NAME, AppContextUtils.getPackageInfo(activity).versionName);
    }

    @Test
    public void chooserKeepsItsListUntilRefreshedAndLoadsThePick() throws Exception {
        File first = new File(storage, "music/first.mp3");
        mp3(first);
        shadowOf(app).grantPermissions(STORAGE);
        // The forced first scan finds the file inside a subfolder.
        assertTrue(listed(openChooser(), true).contains(first.getPath()));
        File later = new File(storage, "later.mp3");
        mp3(later);
        // A new chooser that is not refreshed still shows only the cached first file, even though
        // the later file now exists.
        FileChooserActivity reopened = openChooser();
        assertEquals(Arrays.asList(first.getPath()), listed(reopened, false));
        assertTrue(listed(reopened, true).contains(later.getPath()));

        choose(first);
        // 261 ms formats as 00:00.
        assertEquals("first.mp3 00:00", ((TextView) view(R.id.tv_name)).getText().toString());
        assertEquals("From 00:00 to 00:00", ((TextView) view(R.id.tv_range)).getText().toString());
    }

    @Test
    public void chooserDeniedStorageWithoutRationaleShowsMessage() {
        FileChooserActivity chooser = openChooser();
        // Storage was never granted, so opening the chooser asked for it; denying both with no
        // rationale due shows storage_needed.
        chooser.onRequestPermissionsResult(shadowOf(chooser).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{-1, -1});
        assertEquals(chooser.getString(R.string.storage_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playFeedsTheVisualizerView() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the test can check the one the fragment plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        loadSong();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        view(R.id.btn_play).performClick();
        assertTrue(players.get(0).isPlaying());

        // A single capture fills both the waveform and the FFT in the view.
        shadowOf(fragment.mVisualizer).triggerDataCapture();
        Canvas canvas = new Canvas();
        view(R.id.visualizer).draw(canvas);
        int size = fragment.mVisualizer.getCaptureSize();
        // n - 1 waveform segments plus n / 2 - 1 bars: for 512 that is 511 + 255 = 766 lines.
        assertEquals(size - 1 + size / 2 - 1, shadowOf(canvas).getLinePaintHistoryCount());
    }

    @Test
    public void recordDeniedShowsTheDeniedMessages() throws Exception {
        loadSong();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // With a rationale due, playing first shows the dialog, and its negative button cancels
        // the request.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        view(R.id.btn_play).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets pending main-thread work finish before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.record_denied), ShadowToast.getTextOfLatestToast());

        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        // The first click pauses the player started above; the second starts it again and asks for
        // recording anew, since no visualizer exists yet.
        view(R.id.btn_play).performClick();
        view(R.id.btn_play).performClick();
        // Denied with no rationale due, the request ends in onRecordNeverAskAgain.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertEquals(activity.getString(R.string.record_never_ask), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutWritesTheFramesInRangeWithoutTheTag() throws Exception {
        // The tag holds an MPEG-2.5 frame header (52 ms): read as a frame, it would shift the times.
        byte[] tag = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 4, -1, -29, 16, 0};
        // The tag's size bytes give 10 + 4 = 14, the tag's own length, so reading starts at the
        // first real frame.
        byte[] data = loadSong(tag);
        // Equal bounds are refused before any folder is made, and the ring buttons stay disabled.
        cut(100, 100);
        assertEquals(activity.getString(R.string.cut_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(CommonConstant.RING_FOLDER).exists());
        assertFalse(view(R.id.btn_alarm).isEnabled());

        // Frames start at 0, 26.12, 52.24, 78.37 and 104.49 ms; 104.49 is not below 104, so the
        // walk stops there.
        File ring = cut(27, 104);
        assertEquals(new File(CommonConstant.RING_FOLDER, "song_27_104.mp3"), ring);
        // Frames 2 and 3 begin at 52 and 78 ms; frame 1 begins before the start, frame 4 after the end.
        int from = tag.length + 417 + 418;
        assertArrayEquals(Arrays.copyOfRange(data, from, from + 417 + 418), Files.readAllBytes(ring.toPath()));
        assertTrue(view(R.id.btn_alarm).isEnabled());
    }

    @Test
    public void setRingAsksForWriteAccessThenPointsEachDefaultAtTheCutFile() throws Exception {
        // Installs MediaStoreProvider under the media authority; the asserted row ids below come
        // from it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // With settings writes refused, the alarm click first has to send the user to the system
        // screen that grants them.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        loadSong();
        cut(0, 100);
        view(R.id.btn_alarm).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // Cancelling that screen leaves the alarm default unset.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

        // Once allowed, each button sets its type directly.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        int[] ids = {R.id.btn_ringtone, R.id.btn_notification, R.id.btn_alarm};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] messages = {"Ringtone", "Notification", "Alarm"};
        for (int i = 0; i < 3; i++) {
            view(ids[i]).performClick();
            assertEquals(messages[i] + " set successfully!", ShadowToast.getTextOfLatestToast());
            // Each set deletes the file's row and inserts it anew; defaults on the old row follow it.
            for (int j = 0; j <= i; j++) {
                // After the i-th set the file's row is number i + 1, and every type set so far
                // points to it.
                assertEquals("" + (i + 1), RingtoneManager.getActualDefaultRingtoneUri(app, types[j]).getLastPathSegment());
            }
            if (i < 2) {
                // The next type is still untouched.
                assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, types[i + 1]));
            }
        }
    }
}
