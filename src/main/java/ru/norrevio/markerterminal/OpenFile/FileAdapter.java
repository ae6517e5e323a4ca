/*
 * Backs the file picker's list, where each row shows a folder or a file from one shared list, and
 * file rows also show the modified time and a preview read from the file's JSON. A boolean array
 * holds each row's check state alongside the flag on the FileInfo itself. Tapping a folder row
 * moves the static OpenFileActivity.currentDir, refills the list in place, resizes the array and
 * tells the listener. Tapping a file row flips its check and hands the file to the listener. The
 * activity's back and home buttons refill the same list and must call setCheckedSize before
 * notifying.
 */
package ru.norrevio.markerterminal.OpenFile;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.norrevio.markerterminal.R;

public class FileAdapter extends RecyclerView.Adapter<FileHolder> implements Filterable, View.OnClickListener {

    Context context;

    private OnFolderClickListener onFolderClickListener;

    /**
     * Check state by row index. Its length must be at least the list size, or binding, selectAll
     * and deselectAll index past its end. It is replaced, all false, whenever the list is
     * refilled.
     */
    boolean[] checked;

    /**
     * Both fields are set to the same list object the caller passes, so clearing or adding through
     * either one changes the other and the activity's list too.
     */
    private List<FileInfo> fileList;
    private List<FileInfo> fileListFiltered;

    /**
     * Implemented by the activity. onFolderClick runs after the adapter has already moved into the
     * folder, and onFileClick runs after the file's check has been flipped.
     */
    public interface OnFolderClickListener {
        void onFolderClick(FileInfo fileInfo);
        void onFileClick(FileInfo fileInfo);
    }

    public FileAdapter(Context context,List<FileInfo> fileList, OnFolderClickListener onFolderClickListener) {
        this.context = context;
        this.fileList = fileList;
        this.fileListFiltered = fileList;
        checked = new boolean[fileList.size()];
        this.onFolderClickListener = onFolderClickListener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
        return new FileHolder(v);
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, final int position) {
        final FileInfo fileInfo = fileListFiltered.get(position);
        holder.mFileName.setText(fileInfo.getName());
        // The checkbox is set from the array, not from FileInfo.isChecked, so the two must be kept
        // in step.
        boolean check = checked[position];
        holder.mCheck.setChecked(check);
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the slot for the position captured when this row was bound, and the
                // file's own flag with it, as a tap on the row does.
                checked[position] = !checked[position];
                fileInfo.setChecked(checked[position]);
            }
        });
        // Anything that is not a plain file, including a path that no longer exists, is drawn as a
        // folder.
        File f = new File(fileInfo.getPath());
        if (f.isFile()){
            holder.mImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_insert_drive_file_24));

            long lastModified = f.lastModified();
            Date date = new Date(lastModified);
            SimpleDateFormat formater = new SimpleDateFormat("dd.MM.yy HH:mm:ss");
            String dateS = formater.format(date);
            holder.mFileDate.setText(dateS);

            Uri uri = Uri.fromFile(f);
            String fileText;
            // The preview comes from the first record whose "lable" is non-empty, joined with its
            // "description". For records [{"lable":""}, {"lable":"A1","description":"box"}] it
            // becomes "A1 box". On any read or JSON error the preview keeps whatever it held
            // before, which is null for a fresh FileInfo.
            try
            {
                fileText = readTextFromUri(uri);
                JSONObject jsonObject = new JSONObject( fileText );
                // a file without a "name" entry gets no preview
                jsonObject.getString( "name" );
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String lable = obj.optString("lable");
                    // The text "null" is treated as empty, the same as a missing key.
                    if (lable.equals("null")) lable = "";
                    String desc = obj.optString("description");
                    if (desc.equals("null")) desc = "";
                    if (lable.length() > 0) {
                        fileInfo.setPreview(lable + " " + desc);
                        break;
                    }
                }
            } catch (IOException | JSONException e)
            {

            }
            holder.mFilePreview.setText(fileInfo.getPreview());
            holder.mFilePreview.setVisibility(View.VISIBLE);
        }
        else {
            holder.mImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_folder_24));
            holder.mFileDate.setText("");
            holder.mFilePreview.setVisibility(View.GONE);
        }

        // The tap checks the disk again instead of reusing the icon chosen at bind time.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isDirectory = new File(fileInfo.getPath()).isDirectory();
                if (isDirectory){
                    OpenFileActivity.currentDir = new File(fileInfo.getPath());

                    // Both calls empty the one shared list. It is then refilled with subfolders
                    // and .pm3 files only, the same rule the activity uses, so a folder and
                    // "a.pm3" stay while "a.txt" is skipped.
                    fileList.clear();
                    fileListFiltered.clear();
                    File[] listFiles = OpenFileActivity.currentDir.listFiles();
                    // A folder that cannot be listed shows as empty.
                    if (listFiles == null) listFiles = new File[0];

                    for (File f : listFiles)
                    {
                        FileInfo fi = new FileInfo(f.getPath());
                        String fname = fi.getName();
                        Log.d("FILE", fname);
                        if (f.isFile() && !fname.endsWith(".pm3")) continue;
                        fileListFiltered.add(fi);
                    }

                    notifyDataSetChanged();
                    // The array is rebuilt, all false, at the new row count so each index matches
                    // a row of the new folder.
                    checked = new boolean[fileListFiltered.size()];

                    onFolderClickListener.onFolderClick(fileInfo);
                } else {
                    // Flips the array slot, then sets the checkbox and FileInfo to the inverse of
                    // what the checkbox currently shows.
                    checked[position] = !checked[position];

                    boolean check = holder.mCheck.isChecked();
                    if (check) {
                        holder.mCheck.setChecked(false);
                        fileInfo.setChecked(false);
                    }
                    else {
                        holder.mCheck.setChecked(true);
                        fileInfo.setChecked(true);
                    }
                    // In the activity this puts the path in the result and finishes the screen.
                    onFolderClickListener.onFileClick(fileInfo);
                }
            }
        });
    }

    /**
     * Reads the whole file through the content resolver and joins its lines with no separators,
     * which JSON tolerates because line breaks there are only whitespace.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = context.getContentResolver()
                .openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getItemCount() {
        return fileListFiltered.size();
    }

    /**
     * Marks every row in both the array and its FileInfo, then rebinds all rows so the checkboxes
     * show it.
     */
    public void selectAll(){
        int count = fileListFiltered.size();
        for (int i=0; i < count; i++) {
            checked[i] = true;
            fileListFiltered.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll(){
        int count = fileListFiltered.size();
        for (int i=0; i < count; i++) {
            checked[i] = false;
            fileListFiltered.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the array slot only. The FileInfo flag is not consulted.
     */
    public boolean getCheckedItem(int i) {
        return checked[i];
    }

    /**
     * Drops all check states. The activity calls this after refilling the list itself and before
     * notifying.
     */
    public void setCheckedSize(int size) {
        checked = new boolean[size];
    }

    @Override
    public Filter getFilter() {
        return null;
    }


}
