/*
 * Shows templates in a RecyclerView, one row each with a 1-based index, the name, a preview and a
 * checkbox. The check state and checkbox visibility of each row are kept in two arrays indexed by
 * adapter position, separate from the templates. Events go to OnUserClickListener: a plain click
 * opens a template, a long click checks that row and reports it, and a checkbox tap flips the
 * stored state and reports it. The arrays keep the size they were given until setCheckedSize
 * replaces them.
 */
package ru.norrevio.markerterminal.Item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.norrevio.markerterminal.R;
import ru.norrevio.markerterminal.Template.Template;

public class ItemAdapter extends RecyclerView.Adapter <ItemAdapter.ItemHolder> implements View.OnClickListener {
    private List<Template> list;
    private OnUserClickListener onUserClickListener;
    /**
     * Check state per position; it is what getArraySelect reads, not the checkbox views.
     */
    boolean []checked;
    /**
     * Visibility value per position, passed straight to setVisibility; a new int array holds 0,
     * which is View.VISIBLE.
     */
    int []view_check;
    public ItemAdapter(List<Template> list, OnUserClickListener onUserClickListener) {
        this.list = list;
        // Both arrays are sized from the list, so rows added to the list later have no slot in
        // them until setCheckedSize resizes both.
        this.checked = new boolean[list.size()];
        this.view_check = new int[list.size()];
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_template, parent, false);
        return new ItemHolder(view);
    }



    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        holder.mIndex.setText(String.valueOf(position+ 1));
        holder.mName.setText(list.get(position).getNameTemplate());
        holder.mPreview.setText(list.get(position).getPreView());
        holder.mCheck.setChecked(checked[position]);
        holder.mCheck.setVisibility(view_check[position]);
        // The listener captures the position of this bind; rows are rebound after every
        // notifyDataSetChanged, so it is refreshed then.
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already changed its own look, so only the stored state is
                // flipped here.
                checked[position] = !checked[position];
                onUserClickListener.onUserClickCheck();
            }
        }) ;
    }

    public void selectAll() {

        for (int i = 0; i < list.size(); i++)
            checked[i] = true;
        notifyDataSetChanged();
    }

    public void deselectAll() {

        for (int i = 0; i < list.size(); i++)
            checked[i] = false;
        notifyDataSetChanged();
    }


    /**
     * INVISIBLE hides the checkboxes but keeps their space in the row layout.
     */
    public void viewChech(boolean is_visible) {

        if (is_visible) {
            for (int i = 0; i < list.size(); i++)
                view_check[i] = View.VISIBLE;
            notifyDataSetChanged();
        }
        else {
            for (int i = 0; i < list.size(); i++)
                view_check[i] = View.INVISIBLE;
            notifyDataSetChanged();
        }
    }

    /**
     * Positions are collected in ascending order, e.g. checked {false, true, true} gives [1, 2].
     */
    public List<Integer> getArraySelect() {
        List<Integer> selects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (checked[i])
                selects.add(i);
        }
        return selects;
    }

    public void update() {
        notifyDataSetChanged();
    }

    /**
     * Both new arrays start with every row unchecked and every checkbox visible.
     */
    public void setCheckedSize(int size) {
        this.checked = new boolean[size];
        this.view_check = new int[size];
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {

    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public TextView mIndex;
        public TextView mName;
        public TextView mPreview;
        public  CheckBox mCheck;
        /**
         * Set by a long press so that the click which follows it is ignored.
         */
        private boolean longClick = false;

        public ItemHolder(View itemView) {
            super(itemView);
            mIndex = itemView.findViewById(R.id.textItemIndex);
            mName = itemView.findViewById(R.id.textItemName);
            mPreview = itemView.findViewById(R.id.textItemPreview);
            mCheck = itemView.findViewById(R.id.checkBox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Обычный клик после долгого нажатия игнорируется
                    if (longClick) {
                        longClick = false;
                        return;
                    }
                    Template template = list.get(getLayoutPosition());

                    onUserClickListener.onUserClick(template, getLayoutPosition());

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // onLongClick returns false, so the view also performs a click once the press
                    // ends; this flag makes the click listener swallow that one click.
                    longClick = true;
                    mCheck.setVisibility(View.VISIBLE);
                    mCheck.setChecked(true);
                    checked[getLayoutPosition()] = true;
                    onUserClickListener.onUserClickLong();
                    return false;
                }
            });

        }
    }

    public interface OnUserClickListener {
        void onUserClick(Template item, int position);
        void onUserClickLong();
        void onUserClickCheck();
    }
}
