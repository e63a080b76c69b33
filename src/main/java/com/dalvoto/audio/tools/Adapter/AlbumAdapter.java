/*
 * Lists video folders, one row per AlbumDetail entry, with the folder name and video count, and
 * opens VideoListActivity for a tapped folder. A tap moves the last-open mark from the row
 * recorded in oldLastOpen to the tapped row. A long press toggles that position in a
 * SparseBooleanArray, and multi_select_flag tracks whether any position is still selected.
 */
package com.dalvoto.audio.tools.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.audio.Utils;
import com.dalvoto.audio.tools.Activity.VideoListActivity;
import com.dalvoto.audio.tools.Activity.VideoPickActivity;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AlbumDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean multi_select_flag = false;
    Context mContext;
    boolean isCutVideo = false;
    VideoPickActivity activity;
    private SparseBooleanArray mSelectedItemsIds;
    ArrayList<AlbumDetail>data = new ArrayList<>();
    /**
     * Row that last got the last-open mark; since it starts at 0, the first tap clears row 0's
     * flag before marking the tapped row.
     */
    int oldLastOpen =0;

    private Utils utils;

    /**
     * Sets only the context; data stays the empty list created at the field, so an adapter built
     * this way shows no rows.
     */
    public AlbumAdapter(Activity activity) {
        mContext = activity;
    }

    public AlbumAdapter(VideoPickActivity activity, Context mContext, ArrayList<AlbumDetail> data, boolean isCutVideo) {
        this.data = data;
        this.mContext = mContext;
        this.activity = activity;
        this.isCutVideo = isCutVideo;
        utils = new Utils(mContext);
        mSelectedItemsIds = new SparseBooleanArray();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the row's root element are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        ViewHolder holder = (ViewHolder) holders;

        // A folder name of "0" is shown as "Internal Memory", and three paths give "3 Video". Any
        // exception here, such as from a null name or path list, is swallowed, and the row keeps
        // the texts it had before.
        try {
            if (data.get(position).getFoldername().equalsIgnoreCase("0")) {
                holder.folder_name.setText("Internal Memory");
            } else
                holder.folder_name.setText(data.get(position).getFoldername());

            holder.videoCount.setText(data.get(position).getPathlist().size() + " Video");

        } catch (Exception e) {

        }

        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The previous last-open row is cleared first, so tapping it again keeps its flag.
                data.get(oldLastOpen).setIsLastOpen(0);
                data.get(position).setIsLastOpen(1);
                oldLastOpen = position;
                Bundle extras = new Bundle();
                extras.putSerializable("FilesList", data.get(position).getPathlist());
                extras.putString("group_pos", String.valueOf(position));
                extras.putString("bucket_id1", data.get(position).getBucket_id());

                Intent intent = new Intent(mContext, VideoListActivity.class);

                intent.putExtras(extras);

                if (isCutVideo)
                    intent.putExtra("filelist", true);
                else
                    intent.putExtra("filelist", false);

                // The new-task flag lets startActivity run when mContext is not an Activity, which
                // the constructor allows.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);
            }
        });

        holder.rootview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleSelection(position);

                return true;
            }
        });
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
        multi_select_flag = false;
    }

    public boolean isMultiSelected() {
        return multi_select_flag;
    }

    /**
     * True stores the position and false deletes it, so the array holds only selected positions
     * and its size is the selected count. The flag is set first, then cleared if the count is
     * zero, as when the last selected row is deselected.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();

        if (!multi_select_flag)
            multi_select_flag = true;

        if (getSelectedCount() <= 0)
            multi_select_flag = false;
    }

    /**
     * An absent key reads as false, so an untouched position becomes selected and a selected one
     * is removed.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView folder_name, videoCount;
        LinearLayout rootview;
        RelativeLayout selection_bg;

        public ViewHolder(View view) {
            super(view);

            rootview = view.findViewById(R.id.rootview);
            selection_bg = view.findViewById(R.id.selection_bg);

            folder_name = view.findViewById(R.id.folder_name);
            videoCount = view.findViewById(R.id.no_video);
        }


    }

    /**
     * Takes the largest unit whose value is strictly above 1, in steps of 1024, formatted to one
     * decimal. For example, 1536 bytes give k = 1.5, so the result is "1.5 KB"; exactly 1024 bytes
     * give k = 1.0, which is not above 1, so the result is "1024.0 B".
     */
    public String humanReadableByteCount(long bytes) {
        double b = bytes;
        double k = bytes / 1024.0;
        double m = ((bytes / 1024.0) / 1024.0);
        double g = (((bytes / 1024.0) / 1024.0) / 1024.0);
        double t = ((((bytes / 1024.0) / 1024.0) / 1024.0) / 1024.0);
        DecimalFormat dec = new DecimalFormat("0.0");
        String hrSize;
        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            hrSize = dec.format(b).concat(" B");
        }
        return hrSize;
    }
}
