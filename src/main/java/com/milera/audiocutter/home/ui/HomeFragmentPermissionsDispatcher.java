/*
 * Guards two HomeFragment actions behind permissions and replays them once access is given.
 * Setting a ringtone needs WRITE_SETTINGS, which is granted on a system settings screen rather
 * than a dialog. When it is missing, the code opens that screen with request code 2, and the
 * fragment must pass the result to onActivityResult, which re-checks access. Linking a MediaPlayer
 * to the visualizer needs RECORD_AUDIO through the runtime dialog with request code 1, possibly
 * after a rationale. Its answer comes through onRequestPermissionsResult. Each action waits in its
 * own static field as a request object that weakly refers to the fragment.
 */
package com.milera.audiocutter.home.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {

  private static GrantableRequest PENDING_SETRING;

  private static final int REQUEST_SETRING = 2;

  private static final String[] PERMISSION_SETRING = new String[]{"android.permission.WRITE_SETTINGS"};

  private HomeFragmentPermissionsDispatcher() {
  }

  static void setRingWithPermissionCheck(HomeFragment target, String path) {
    // Either check is enough; canWrite reports a grant made on the system settings screen.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SETRING) || Settings.System.canWrite(target.getActivity())) {
      target.setRing(path);
    } else {
      PENDING_SETRING = new HomeFragmentSetRingPermissionRequest(target, path);
      // The package URI opens this app's own page in the write-settings screen. Code 2 routes the
      // return to onActivityResult.
      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getActivity().getPackageName()));
      target.startActivityForResult(intent, REQUEST_SETRING);
    }
  }

  private static final int REQUEST_LINKMEDIAPLAYERFORVISUALVIEW = 1;

  private static final String[] PERMISSION_LINKMEDIAPLAYERFORVISUALVIEW = new String[]{"android.permission.RECORD_AUDIO"};

  private static GrantableRequest PENDING_LINKMEDIAPLAYERFORVISUALVIEW;

  static void linkMediaPlayerForVisualViewWithPermissionCheck(HomeFragment target, MediaPlayer player) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LINKMEDIAPLAYERFORVISUALVIEW)) {
      target.linkMediaPlayerForVisualView(player);
    } else {
      PENDING_LINKMEDIAPLAYERFORVISUALVIEW = new HomeFragmentLinkMediaPlayerForVisualViewPermissionRequest(target, player);
      // When a rationale should be shown, the fragment receives the pending request: its proceed
      // asks for the permission and its cancel reports the denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LINKMEDIAPLAYERFORVISUALVIEW)) {
        target.showRationaleForRecord(PENDING_LINKMEDIAPLAYERFORVISUALVIEW);
      } else {
        target.requestPermissions(PERMISSION_LINKMEDIAPLAYERFORVISUALVIEW, REQUEST_LINKMEDIAPLAYERFORVISUALVIEW);
      }
    }
  }

  static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LINKMEDIAPLAYERFORVISUALVIEW:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_LINKMEDIAPLAYERFORVISUALVIEW != null) {
            PENDING_LINKMEDIAPLAYERFORVISUALVIEW.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LINKMEDIAPLAYERFORVISUALVIEW)) {
            target.onRecordNeverAskAgain();
        } else {
            target.showRecordDenied();
        }
        PENDING_LINKMEDIAPLAYERFORVISUALVIEW = null;
        break;
      default:
        break;
    }
  }

  static void onActivityResult(HomeFragment target, int requestCode) {
    switch (requestCode) {
      case REQUEST_SETRING:
        // The settings screen returns no grant results, so access is checked again on return. If
        // it is still missing, the pending ringtone path is dropped without any message.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SETRING) || Settings.System.canWrite(target.getActivity())) {
            if (PENDING_SETRING != null) {
                PENDING_SETRING.grant();
            }
        }
        PENDING_SETRING = null;
        break;
      default:
        break;
    }
  }

  /**
   * Keeps the ringtone path so setRing can be replayed after the user comes back from the settings
   * screen.
   */
  private static final class HomeFragmentSetRingPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeFragment> weakTarget;

    private final String path;

    private HomeFragmentSetRingPermissionRequest(HomeFragment target, String path) {
      this.weakTarget = new WeakReference<>(target);
      this.path = path;
    }

    /**
     * Opens the settings screen again with the same request code, so the outcome still arrives
     * through onActivityResult.
     */
    @Override
    public void proceed() {
      HomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getActivity().getPackageName()));
      target.startActivityForResult(intent, REQUEST_SETRING);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      HomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.setRing(path);
    }
  }

  /**
   * Keeps the player so linkMediaPlayerForVisualView can be replayed once recording access is
   * granted.
   */
  private static final class HomeFragmentLinkMediaPlayerForVisualViewPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeFragment> weakTarget;

    /**
     * The player is held strongly, unlike the fragment, so it stays reachable until the static
     * pending field is cleared.
     */
    private final MediaPlayer player;

    private HomeFragmentLinkMediaPlayerForVisualViewPermissionRequest(HomeFragment target,
        MediaPlayer player) {
      this.weakTarget = new WeakReference<>(target);
      this.player = player;
    }

    @Override
    public void proceed() {
      HomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_LINKMEDIAPLAYERFORVISUALVIEW, REQUEST_LINKMEDIAPLAYERFORVISUALVIEW);
    }

    /**
     * Called when the user declines after seeing the rationale; it reports the denial the same way
     * a denied dialog does.
     */
    @Override
    public void cancel() {
      HomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showRecordDenied();
    }

    @Override
    public void grant() {
      HomeFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.linkMediaPlayerForVisualView(player);
    }
  }
}
