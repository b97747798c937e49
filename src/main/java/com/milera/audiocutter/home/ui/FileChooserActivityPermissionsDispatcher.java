/*
 * Runs FileChooserActivity.refreshData only once both external storage read and write permissions
 * are held. refreshDataWithPermissionCheck refreshes immediately when they are granted. Otherwise
 * it stores a pending request carrying the force flag and asks the system with request code 0. The
 * activity must pass the system's answer to onRequestPermissionsResult, which replays the refresh
 * on approval or reports a permanent denial. The pending request sits in one static field, so a
 * newer call overwrites an older unanswered one.
 */
package com.milera.audiocutter.home.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FileChooserActivityPermissionsDispatcher {

  /**
   * This field is cleared after every result for code 0, so a result arriving without a fresh
   * request finds null and refreshes nothing.
   */
  private static GrantableRequest PENDING_REFRESHDATA;

  private static final int REQUEST_REFRESHDATA = 0;

  private static final String[] PERMISSION_REFRESHDATA = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private FileChooserActivityPermissionsDispatcher() {
  }

  static void refreshDataWithPermissionCheck(FileChooserActivity target, boolean isforce) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REFRESHDATA)) {
      target.refreshData(isforce);
    } else {
      PENDING_REFRESHDATA = new FileChooserActivityRefreshDataPermissionRequest(target, isforce);
      ActivityCompat.requestPermissions(target, PERMISSION_REFRESHDATA, REQUEST_REFRESHDATA);
    }
  }

  static void onRequestPermissionsResult(FileChooserActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REFRESHDATA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_REFRESHDATA != null) {
            PENDING_REFRESHDATA.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REFRESHDATA)) {
            target.onRecordNeverAskAgain();
        }
        PENDING_REFRESHDATA = null;
        break;
      default:
        break;
    }
  }

  private static final class FileChooserActivityRefreshDataPermissionRequest implements GrantableRequest {
    /**
     * The weak reference lets the activity be collected while the dialog is open; grant and
     * proceed then silently do nothing.
     */
    private final WeakReference<FileChooserActivity> weakTarget;

    private final boolean isforce;

    private FileChooserActivityRefreshDataPermissionRequest(FileChooserActivity target,
        boolean isforce) {
      this.weakTarget = new WeakReference<>(target);
      this.isforce = isforce;
    }

    /**
     * This re-sends the same system request under code 0, so the answer returns through
     * onRequestPermissionsResult again.
     */
    @Override
    public void proceed() {
      FileChooserActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_REFRESHDATA, REQUEST_REFRESHDATA);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      FileChooserActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.refreshData(isforce);
    }
  }
}
