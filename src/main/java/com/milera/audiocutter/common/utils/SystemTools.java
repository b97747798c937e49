/*
 * Makes an audio file the default ringtone, notification or alarm sound. On Android 6.0 and later,
 * setRing checks that the app may write system settings; if not, it shows a toast and stops.
 * setRingHasPermission then replaces the file's MediaStore row with a new one flagged as every
 * sound kind, and points the chosen default at the new row. The other two defaults keep their old
 * values unless they pointed at the deleted row, in which case they also move to the new row so
 * they are not left dangling.
 */
package com.milera.audiocutter.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.milera.audiocutter.R;
import com.orhanobut.logger.Logger;

import java.io.File;

public class SystemTools {
    public static void setRing(Activity context, int type, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.homefragment_systemsetting_denied), Toast.LENGTH_SHORT).show();
            } else {
                setRingHasPermission(context, type, path);
            }
        } else {
            setRingHasPermission(context, type, path);
        }
    }

    private static void setRingHasPermission(Activity activity, int type, String path) {
        //先获取,再修改,最后设置
        Uri oldRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        Uri oldNotification = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION);
        Uri oldAlarm = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM);
        //正常流程
        File sdfile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());//路径
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri newUri = null;
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        String deleteId = null;// 此路径的ID

        // 采用先删除再添加的方式进行更新

        try {
            //先获取音频ID
            Cursor cursor = activity.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            // With no matching row, deleteId stays null; equals(null) below is then false, so only
            // the requested type moves.
            if (cursor.moveToFirst()) {
                deleteId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            cursor.close();
            Logger.d(" + deleteId" + deleteId);
            // Deleting by the absolute path and then inserting gives the file a fresh id and URI
            // instead of updating the existing row.
            activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{sdfile.getAbsolutePath()});
            newUri = activity.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newUri != null) {
            // Ids start empty so that an unset default still gives a non-null string for the
            // comparisons below.
            String ringStoneId = "";
            String notificationId = "";
            String alarmId = "";
            if (oldRingtoneUri != null) {
                ringStoneId = oldRingtoneUri.getLastPathSegment();
            }
            if (oldNotification != null) {
                notificationId = oldNotification.getLastPathSegment();
            }
            if (oldAlarm != null) {
                alarmId = oldAlarm.getLastPathSegment();
            }
            // Example: if type is TYPE_ALARM and the old ringtone URI ends in the deleted id, both
            // the alarm and the ringtone point at newUri, while the notification keeps its old
            // URI.
            Uri setRingStoneUri = type == RingtoneManager.TYPE_RINGTONE || ringStoneId.equals(deleteId) ? newUri : oldRingtoneUri;
            Uri setNotificationUri = type == RingtoneManager.TYPE_NOTIFICATION || notificationId.equals(deleteId) ? newUri : oldNotification;
            Uri setAlarmUri = type == RingtoneManager.TYPE_ALARM || alarmId.equals(deleteId) ? newUri : oldAlarm;
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_RINGTONE,
                    setRingStoneUri
            );
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_NOTIFICATION,
                    setNotificationUri
            );
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_ALARM,
                    setAlarmUri
            );
            // An unlisted type moves no default unless that default matched the deleted row, and
            // it shows no toast.
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    Toast.makeText(activity.getApplicationContext(), "Ringtone set successfully!", Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    Toast.makeText(activity.getApplicationContext(), "Notification set successfully!", Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_ALARM:
                    Toast.makeText(activity.getApplicationContext(), "Alarm set successfully!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
