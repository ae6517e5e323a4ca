/*
 * Lets the user browse external storage and pick a .pm3 file, returning its path under the "uri"
 * extra with RESULT_OK. onCreate starts in the folder saved in preferences or falls back to the
 * storage root, lists subfolders and .pm3 files, and hands that list to FileAdapter. The static
 * currentDir is shared with the adapter, which moves it on a folder tap. The back and home buttons
 * move it here, refill the same list and reset the adapter's check array. onPause saves currentDir
 * so the next visit opens there.
 */
package ru.norrevio.markerterminal.OpenFile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.norrevio.markerterminal.R;

public class OpenFileActivity extends AppCompatActivity {
    /**
     * Starts as "/" and is replaced by the saved folder. After onCreate it holds only the
     * shortened display text.
     */
    public String dirPath = "/";

    public static final String APP_PREFERENCES = "settings_dir";
    public static final String APP_PREFERENCES_NAME = "dir";
    SharedPreferences mSettings;

    /**
     * Static so that FileAdapter can move it on a folder tap. Whichever folder it names is the one
     * onPause saves.
     */
    public static File currentDir;
    TextView textViewFile;
    RecyclerView recyclerView;
    FileAdapter fileAdapter;
    /**
     * This is the same object the adapter holds as both of its lists, so clearing and refilling it
     * here changes what the adapter shows.
     */
    List<FileInfo> fileInfoArrayList;

    long id = -1L;
    ArrayList<Integer> listID = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_file);
        setTitle(getString(R.string.name_activityOpenFile));

        mSettings = this.getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        if (mSettings.contains(APP_PREFERENCES_NAME)) {
            dirPath = mSettings.getString(APP_PREFERENCES_NAME, "");
        }

        textViewFile = findViewById(R.id.textViewFileActivity);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        File cDir = new File(dirPath);
        // Falls back to the storage root when the saved path is not a folder or is shorter than
        // the root path. The default "/" and an empty stored value both take this branch.
        if (!cDir.isDirectory() || cDir.getPath().length() < Environment.getExternalStorageDirectory().getPath().length()) {
            currentDir = new File(Environment.getExternalStorageDirectory().getPath());
        }
        else {
            currentDir = cDir;
        }

        File[] listFiles = currentDir.listFiles();
        // A folder that cannot be listed (no storage access) shows as empty.
        if (listFiles == null) listFiles = new File[0];
        fileInfoArrayList = new ArrayList<>();

        for (int i=0; i < listFiles.length; i++) {
            FileInfo fi = new FileInfo(listFiles[i].getPath());
            String fname = fi.getName();
            Log.d("InsertDB", "list: " + fi.getPath());
            // Only folders and files ending in ".pm3" are listed. The suffix test is
            // case-sensitive, so "a.PM3" is skipped.
            if (listFiles[i].isFile() && !fname.endsWith(".pm3")) continue;
            fileInfoArrayList.add(fi);
        }

        FileAdapter.OnFolderClickListener listener = new FileAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(FileInfo fileInfo) {
                String path = currentDir.getPath();
                // Keeps what follows the first "0" as display text, so "/storage/emulated/0/Docs"
                // becomes "/Docs". With no "0", indexOf gives -1 and the whole path is shown.
                path = path.substring(path.indexOf("0") + 1);
                // dirPath now holds the display form. onPause saves currentDir's full path instead.
                dirPath = path;
                textViewFile.setText(dirPath);
            }

            @Override
            public void onFileClick(FileInfo fileInfo) {
                Intent intent = new Intent();
                intent.putExtra("uri", fileInfo.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        fileAdapter = new FileAdapter(this, fileInfoArrayList, listener);
        recyclerView.setAdapter(fileAdapter);

        String path = currentDir.getPath();
        path = path.substring(path.indexOf("0") + 1);
        dirPath = path;
        textViewFile.setText(dirPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = mSettings.edit();
        // Saves the full path of currentDir rather than dirPath, so the next onCreate can test it
        // as a real folder.
        editor.putString(APP_PREFERENCES_NAME, currentDir.getPath());
        editor.apply();
    }

    public void btn_file_back(View view) {
        String parent = currentDir.getParent();
        // Only moves up while the parent path is at least as long as the storage root, so at the
        // root itself the tap does nothing.
        if (parent.length() >= Environment.getExternalStorageDirectory().getPath().length()){
            File file = new File(parent);
            currentDir = file;

            String path = currentDir.getPath();
            path = path.substring(path.indexOf("0") + 1);
            textViewFile.setText(path);

            fileInfoArrayList.clear();

            File[] listFiles = currentDir.listFiles();
            if (listFiles == null) listFiles = new File[0];

            for (int i=0; i < listFiles.length; i++) {
                FileInfo fi = new FileInfo(listFiles[i].getPath());
                String fname = fi.getName();
                if (listFiles[i].isFile() && !fname.endsWith(".pm3")) continue;
                fileInfoArrayList.add(fi);
            }
            // The adapter's check array must be resized before notifying, because binding indexes
            // it by row.
            fileAdapter.setCheckedSize(fileInfoArrayList.size());
            fileAdapter.notifyDataSetChanged();
        }

    }

    public void btn_file_home(View view) {
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        currentDir = file;

        String path = currentDir.getPath();
        path = path.substring(path.indexOf("0") + 1);
        textViewFile.setText(path);

        fileInfoArrayList.clear();

        File[] listFiles = currentDir.listFiles();
        if (listFiles == null) listFiles = new File[0];

        for (int i=0; i < listFiles.length; i++) {
            FileInfo fi = new FileInfo(listFiles[i].getPath());
            String fname = fi.getName();
            if (listFiles[i].isFile() && !fname.endsWith(".pm3")) continue;
            fileInfoArrayList.add(fi);
        }
        fileAdapter.setCheckedSize(fileInfoArrayList.size());
        fileAdapter.notifyDataSetChanged();
    }
}
