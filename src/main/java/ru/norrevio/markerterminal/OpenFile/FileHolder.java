/*
 * Holds one list row's views, looked up once by id in the recycler_view_item layout. FileAdapter
 * can then set the name, icon, date, preview and checkbox on each bind without searching the view
 * tree again. The card view takes taps for the whole row.
 */
package ru.norrevio.markerterminal.OpenFile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ru.norrevio.markerterminal.R;

public class FileHolder extends RecyclerView.ViewHolder {

    public CardView cv;
    public TextView mFileName;
    public ImageView mImage;
    public TextView mFileDate;
    public TextView mFilePreview;

    public CheckBox mCheck;

    public FileHolder(View itemView) {
        super(itemView);
        cv = itemView.findViewById(R.id.cardView);
        mFileName = itemView.findViewById(R.id.textViewFile);
        mImage = itemView.findViewById(R.id.imageViewFile);
        mCheck = itemView.findViewById(R.id.checkBoxFile);
        mFileDate = itemView.findViewById(R.id.textViewFileDate);
        mFilePreview = itemView.findViewById(R.id.textViewFilePreview);
    }

}
