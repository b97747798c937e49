/*
 * Lists every file under external storage whose name ends with CommonConstant.RING_FORMAT and
 * returns the tapped path under EXTRA_PATH with RESULT_OK. Scans run only through the permissions
 * dispatcher, so refreshData waits for storage access. On opening, the cached list is reused; the
 * refresh button forces a new scan.
 */
package com.milera.audiocutter.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.milera.audiocutter.R;
import com.milera.audiocutter.common.constant.CommonConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserActivity extends Activity {

    /**
     * HomeFragment reads the chosen path back under this key.
     */
    static final String EXTRA_PATH = "path";

    /**
     * Found by the last scan; kept across openings, so that a refresh that is not forced reuses it.
     */
    private static List<String> sFiles;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        mListView = findViewById(R.id.lv_files);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter holds path strings, so the clicked item is the full path.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, (String) parent.getItemAtPosition(position)));
            finish();
        });
        findViewById(R.id.btn_refresh).setOnClickListener(
                v -> FileChooserActivityPermissionsDispatcher.refreshDataWithPermissionCheck(this, true));
        FileChooserActivityPermissionsDispatcher.refreshDataWithPermissionCheck(this, false);
    }

    void refreshData(boolean isforce) {
        // Without force, a scan runs only on the first opening in the process, and later openings
        // show the cached list even if files have changed since.
        if (sFiles == null || isforce) {
            sFiles = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), sFiles);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sFiles));
    }

    /**
     * Walks depth first and appends matches to found; a folder that cannot be listed yields null
     * and is skipped.
     */
    private static void scan(File folder, List<String> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, found);
            } else if (file.getName().endsWith(CommonConstant.RING_FORMAT)) {
                found.add(file.getPath());
            }
        }
    }

    /**
     * Runs when storage access is denied with no rationale due; no list is shown then.
     */
    void onRecordNeverAskAgain() {
        Toast.makeText(this, R.string.storage_needed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher then either runs refreshData or goes to the denial handler.
        FileChooserActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
