/*
 * One in-memory path-to-id map, filled by insert, backs query and delete.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's media provider (authority "media"), which Robolectric does not have.
 * Rows live in memory, one per file: query and delete find a row by its _data (the selection
 * argument), and insert gives the row a new _id and returns its uri.
 */
public class MediaStoreProvider extends ContentProvider {

    private final Map<String, Long> mIds = new HashMap<>();
    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection and selection are ignored, unlike the real provider; only _id and _data are
        // returned.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        Long id = mIds.get(selectionArgs[0]);
        if (id != null) {
            cursor.addRow(new Object[]{id, selectionArgs[0]});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mIds.put(values.getAsString(MediaStore.MediaColumns.DATA), mNextId);
        return ContentUris.withAppendedId(uri, mNextId++);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mIds.remove(selectionArgs[0]) == null ? 0 : 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
