/*
 * Runs the home screen: picking a file through FileChooserActivity, playing it with a MediaPlayer
 * that also feeds VisualizerView, choosing a range in milliseconds on two seek bars, asking
 * HomePresenter for the cut, and setting the result as ringtone, notification or alarm sound.
 * Dagger injects the presenter in onCreate, and the presenter answers through onCutDone and
 * showMessage. Steps that need a permission go through HomeFragmentPermissionsDispatcher, which
 * calls the matching plain method later, so any state it reads, such as mRingType, has to be set
 * before the request. The fragment holds one player and at most one visualizer at a time, and
 * release frees both.
 */
package com.milera.audiocutter.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.milera.audiocutter.R;
import com.milera.audiocutter.common.app.App;
import com.milera.audiocutter.common.ui.view.visualizer.AudioData;
import com.milera.audiocutter.common.ui.view.visualizer.FFTData;
import com.milera.audiocutter.common.ui.view.visualizer.VisualizerView;
import com.milera.audiocutter.common.utils.SystemTools;
import com.milera.audiocutter.common.utils.TimeUtils;
import com.milera.audiocutter.home.di.DaggerHomeComponent;
import com.milera.audiocutter.home.di.HomeModule;
import com.milera.audiocutter.home.presenter.HomeContract;
import com.milera.audiocutter.home.presenter.HomePresenter;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;

public class HomeFragment extends Fragment implements HomeContract.View, SeekBar.OnSeekBarChangeListener {

    // Apart from the dispatcher's codes, 1 and 2.
    static final int REQUEST_CHOOSE_FILE = 3;

    // A power of two within the capture sizes that devices accept (128 to 1024).
    private static final int CAPTURE_SIZE = 512;

    @Inject
    HomePresenter mPresenter;

    private TextView mNameView;
    private TextView mRangeView;
    private TextView mCutPathView;
    private Button mPlayButton;
    private Button mCutButton;
    private SeekBar mStartBar;
    private SeekBar mEndBar;
    private VisualizerView mVisualizerView;
    /**
     * Holds the ringtone, notification and alarm buttons in that order; onCutDone enables them.
     */
    private final Button[] mRingButtons = new Button[3];

    private MediaPlayer mPlayer;
    /**
     * Package-visible. It stays null until the current player is first started with audio
     * recording allowed, and release sets it back to null.
     */
    Visualizer mVisualizer;
    private String mPath;
    private String mCutPath;
    // The RingtoneManager type that setRing sets.
    private int mRingType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's Application must be App with its component already built; each fragment gets
        // a new component that binds this fragment as the presenter's view.
        DaggerHomeComponent.builder()
                .appComponent(((App) getActivity().getApplication()).getAppComponent())
                .homeModule(new HomeModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mNameView = root.findViewById(R.id.tv_name);
        mRangeView = root.findViewById(R.id.tv_range);
        mCutPathView = root.findViewById(R.id.tv_cut_path);
        mPlayButton = root.findViewById(R.id.btn_play);
        mCutButton = root.findViewById(R.id.btn_cut);
        mStartBar = root.findViewById(R.id.sb_start);
        mEndBar = root.findViewById(R.id.sb_end);
        mVisualizerView = root.findViewById(R.id.visualizer);
        root.findViewById(R.id.btn_choose).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), FileChooserActivity.class), REQUEST_CHOOSE_FILE));
        mPlayButton.setOnClickListener(v -> togglePlay());
        mStartBar.setOnSeekBarChangeListener(this);
        mEndBar.setOnSeekBarChangeListener(this);
        // The bars' maxima come from the duration in milliseconds, so their progress values are
        // the cut bounds in milliseconds; an end that is not after the start is turned down by the
        // presenter.
        mCutButton.setOnClickListener(v -> mPresenter.cut(mPath, mStartBar.getProgress(), mEndBar.getProgress()));
        int[] ids = {R.id.btn_ringtone, R.id.btn_notification, R.id.btn_alarm};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int i = 0; i < ids.length; i++) {
            // Copied on each pass so every listener keeps its own type.
            final int type = types[i];
            mRingButtons[i] = root.findViewById(ids[i]);
            mRingButtons[i].setOnClickListener(v -> {
                // Stored before the request because setRing may run later, once the dispatcher has
                // an answer, and reads the type from this field; the path is taken at click time.
                mRingType = type;
                HomeFragmentPermissionsDispatcher.setRingWithPermissionCheck(this, mCutPath);
            });
        }
        return root;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads both bars instead of the arguments, so a change on either one refreshes the whole
        // range text.
        mRangeView.setText(getString(R.string.range, TimeUtils.formatSecondTime(mStartBar.getProgress()),
                TimeUtils.formatSecondTime(mEndBar.getProgress())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The new player is prepared before anything is released, so a file that fails to load leaves
     * the current one loaded and selected.
     */
    private void load(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            player.release();
            showMessage(R.string.load_failed);
            return;
        }
        // The old visualizer and player are freed only after the new player is ready.
        release();
        mPlayer = player;
        mPath = path;
        int duration = mPlayer.getDuration();
        mNameView.setText(new File(path).getName() + " " + TimeUtils.formatSecondTime(duration));
        // Maxima are set before progress so that setProgress(duration) is not clamped by a smaller
        // maximum left over from the previous file.
        mStartBar.setMax(duration);
        mEndBar.setMax(duration);
        mStartBar.setProgress(0);
        mEndBar.setProgress(duration);
        // setProgress calls the listener only when a value changes, so the text is refreshed
        // directly in case both bars already held these values.
        onProgressChanged(mEndBar, duration, false);
        mPlayButton.setText(R.string.play);
        mPlayButton.setEnabled(true);
        mCutButton.setEnabled(true);
    }

    private void togglePlay() {
        // Expects a loaded player; load is what enables the play button.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayButton.setText(R.string.play);
        } else {
            mPlayer.start();
            mPlayButton.setText(R.string.pause);
            // The visualizer is linked once for each player, on its first start, and only if audio
            // recording is allowed.
            if (mVisualizer == null) {
                HomeFragmentPermissionsDispatcher.linkMediaPlayerForVisualViewWithPermissionCheck(this, mPlayer);
            }
        }
    }

    void linkMediaPlayerForVisualView(MediaPlayer player) {
        mVisualizer = new Visualizer(player.getAudioSessionId());
        // The capture size is set before enabling, because Visualizer accepts it only while
        // disabled; 512 bytes give 511 waveform segments and 255 spectrum bars in VisualizerView.
        mVisualizer.setCaptureSize(CAPTURE_SIZE);
        // Captures at half the fastest supported rate and asks for both the waveform and the FFT.
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                mVisualizerView.updateVisualizer(new AudioData(waveform));
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                mVisualizerView.updateVisualizer(new FFTData(fft));
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        mVisualizer.setEnabled(true);
    }

    /**
     * The dialog lets the user go on to the system prompt or drop the request, and dropping it
     * leads to showRecordDenied.
     */
    void showRationaleForRecord(PermissionRequest request) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.record_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .show();
    }

    void showRecordDenied() {
        showMessage(R.string.record_denied);
    }

    void onRecordNeverAskAgain() {
        showMessage(R.string.record_never_ask);
    }

    /**
     * The dispatcher runs this once settings access is allowed, using the mRingType set by the
     * button that asked.
     */
    void setRing(String path) {
        SystemTools.setRing(getActivity(), mRingType, path);
    }

    @Override
    public void onCutDone(String path) {
        // Kept for the ring buttons, which hand it to setRing.
        mCutPath = path;
        mCutPathView.setText(path);
        for (Button button : mRingButtons) {
            button.setEnabled(true);
        }
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the dispatcher first, which handles the settings-access request
        // behind setRing; only then is the chooser's code checked.
        HomeFragmentPermissionsDispatcher.onActivityResult(this, requestCode);
        if (requestCode == REQUEST_CHOOSE_FILE && resultCode == Activity.RESULT_OK) {
            // The chooser sets RESULT_OK only together with EXTRA_PATH.
            load(data.getStringExtra(FileChooserActivity.EXTRA_PATH));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The visualizer is released first because it is bound to the player's audio session. Both
     * fields end up null, so load and onDestroy can call this even when nothing is loaded.
     */
    private void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
