/*
 * Shows a list of Video_Data records as video rows in a RecyclerView and opens an editing screen
 * when a row is tapped. Each bind reads stored preference values to decide whether the thumbnail,
 * duration, extension, resolution and size appear. It also compares a per-bucket stored setting
 * with the row title to pick highlight colours. The list is held by reference, so the owning
 * screen changes it and then calls addAll to redraw. Selection is tracked in a position-keyed
 * SparseBooleanArray with multi_select_flag, and helpers turn milliseconds and byte counts into
 * display text.
 */
package com.dalvoto.audio.tools.Adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvoto.audio.Utils;
import com.dalvoto.audio.tools.Activity.ConvertActivity;
import com.dalvoto.audio.tools.Activity.TrimmerActivity;
import com.dalvoto.audio.tools.Activity.VideoListActivity;
import com.dalvoto.audio.tools.Activity.VideoPickActivity;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.Video_Data;
import com.dalvoto.audio.tools.utils.preferences;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FilesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes compared with the value from Video_Data.getViewType(). Header and advertize
     * share the value 2, and only the item type 1 is handled when holders are created and bound.
     */
    public final int VIEW_TYPE_ITEM = 1;
    public final int VIEW_TYPE_HEADER = 2;
    public final int VIEW_TYPE_ADVERTIZE = 2;
    private final Context mContext;
    private final Utils utils;
    /**
     * Set only when the given context is a VideoPickActivity; otherwise it stays null.
     */
    private VideoPickActivity mainActivity;

    /**
     * The constructor replaces this with the caller's list itself, not a copy, so items the caller
     * adds show up after addAll.
     */
    private ArrayList<Video_Data> filesData = new ArrayList<>();
    /**
     * Keys are adapter positions with the value true; a position is present only while it is
     * selected.
     */
    private SparseBooleanArray mSelectedItemsIds;
    VideoListActivity activity;

    /**
     * Public and changed by a row tap, selectView and removeSelection; isMultiSelected reads it.
     */
    public boolean multi_select_flag = false;
    int group_pos = 0;
    boolean isCutVideo=false;

    /**
     * activity launches the trimmer for a result, while context serves preferences, Glide, colours
     * and the converter launch.
     */
    public FilesGridAdapter(VideoListActivity activity, Context context, ArrayList<Video_Data> data, int group_pos, boolean isCutVideo) {
        mContext = context;
        filesData = data;
        this.group_pos = group_pos;
        this.activity = activity;
        this.isCutVideo=isCutVideo;

        Log.e("TAG", "FilesGridAdapter: " + data.size());

        if (context instanceof VideoPickActivity) {
            mainActivity = (VideoPickActivity) context;
        }

        utils = new Utils(context);


        mSelectedItemsIds = new SparseBooleanArray();
        // Stable ids are on, and getItemId returns the position, so an item's id is its index and
        // changes if the list is reordered.
        setHasStableIds(true);

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemLayoutView;

        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());

        Log.d("TAG", "onCreateViewHolder: "+viewType);
        // Only VIEW_TYPE_ITEM inflates row_video_item and wraps it in a DataViewHolder.
        switch (viewType) {

            case VIEW_TYPE_ITEM:
                itemLayoutView = inflater.inflate(R.layout.row_video_item, parentView, false);
                viewHolder = new DataViewHolder(itemLayoutView);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {




        Log.d("TAG", "onBindViewHolder: "+position+"  >> "+holder.getItemViewType());

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_ITEM:

                Video_Data videoData = filesData.get(position);
                final DataViewHolder Dataholder = (DataViewHolder) holder;

                // When the thumbnail preference reads 0, a Glide load is started; any other value
                // shows only the default image.
                if (preferences.getThumbnail(mContext, "thumbnail") == 0) {
                    Dataholder.thumbnail.setVisibility(View.VISIBLE);
                    Dataholder.default_image.setVisibility(View.GONE);

                    try {

                        // These two lines undo the ones just above, so the default image stays
                        // visible while Glide loads.
                        Dataholder.default_image.setVisibility(View.VISIBLE);
                        Dataholder.thumbnail.setVisibility(View.GONE);


                        Uri uri = Uri.fromFile(new File(videoData.path));
                        // Loads from the file URI with a placeholder, and fills the view with the
                        // error colour on failure. Both listener callbacks return false, so Glide
                        // still sets the loaded or error drawable into the view. Both also swap
                        // the default image for the thumbnail view.
                        Glide.with(mContext).load(uri).
                                placeholder(R.drawable.video_placeholder).centerCrop().error(R.color.black)
                                .listener(new RequestListener<Uri, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        Dataholder.default_image.setVisibility(View.GONE);
                                        Dataholder.thumbnail.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        Dataholder.default_image.setVisibility(View.GONE);
                                        Dataholder.thumbnail.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                }).crossFade().into(Dataholder.thumbnail);


                    } catch (Exception e) {
                    }
                } else {
                    Dataholder.thumbnail.setVisibility(View.GONE);
                    Dataholder.default_image.setVisibility(View.VISIBLE);
                }

                // Duration is shown only when the length preference equals 1, formatted from
                // milliseconds by getDuration.
                if (preferences.getLength(mContext, "length") == 1) {
                    Dataholder.duration.setVisibility(View.VISIBLE);
                    Dataholder.duration.setText(getDuration(filesData.get(position).duration));
                } else {
                    Dataholder.duration.setVisibility(View.GONE);

                }

                if (preferences.getFileExtention(mContext, "file_extention") == 2) { // Enable file extension

                    Dataholder.video_name.setText(filesData.get(position).title);
                } else {

                    // Otherwise the extension is cut at the last dot, so "clip.final.mp4" becomes
                    // "clip.final"; a title with no dot is shown unchanged.
                    if (filesData.size() != 0) {
                        String title = filesData.get(position).title;
                        Dataholder.video_name.setText(title.contains(".") ? title.substring(0, title.lastIndexOf('.')) : title);
                    }
                }

                // Shown only when the preference equals 3, as width and height joined by "x"; for
                // example 1920 and 1080 give "1920x1080".
                if (preferences.getResolution(mContext, "resolution") == 3) {

                    Dataholder.resolution.setVisibility(View.VISIBLE);
                    Dataholder.resolution.setText(filesData.get(position).width + "x" + filesData.get(position).height);
                } else {
                    Dataholder.resolution.setVisibility(View.GONE);
                }


                Dataholder.date.setText(filesData.get(position).date);
                // Shown only when the preference equals 5. The size field holds a byte count as
                // text, and Long.parseLong throws NumberFormatException here if it is not a plain
                // integer.
                if (preferences.getSize(mContext, "size") == 5) {
                    Dataholder.size.setVisibility(View.VISIBLE);
                    Dataholder.size.setText(humanReadableByteCount(Long.parseLong(filesData.get(position).size)));
                } else {
                    Dataholder.size.setVisibility(View.GONE);
                }



                // A row is highlighted when the setting stored under its bucket name equals its
                // title. Both branches set every colour, because a recycled holder would otherwise
                // keep the previous row's colours.
                if(preferences.getSettings(mContext,filesData.get(position).bucket_name).equals(filesData.get(position).title))
                {
                    Dataholder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    Dataholder.video_name.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                    Dataholder.size.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                    Dataholder.date.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                    Dataholder.location.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                    Dataholder.resolution.setTextColor(ContextCompat.getColor(mContext,R.color.colorAccent));
                }
                else {
                    Dataholder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Dataholder.video_name.setTextColor(ContextCompat.getColor(mContext,R.color.black));
                    Dataholder.size.setTextColor(ContextCompat.getColor(mContext,R.color.gray));
                    Dataholder.date.setTextColor(ContextCompat.getColor(mContext,R.color.gray));
                    Dataholder.location.setTextColor(ContextCompat.getColor(mContext,R.color.gray));
                    Dataholder.resolution.setTextColor(ContextCompat.getColor(mContext,R.color.gray));
                }



                // The listener is rebuilt on each bind and captures this bind's position, so rows
                // must be rebound after positions shift for a tap to open the right path.
                Dataholder.mainlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap clears the multi-select flag but leaves mSelectedItemsIds as it
                        // is.
                        multi_select_flag = false;
                        // isCutVideo picks the screen. The trimmer starts through the activity
                        // with request code 200, and conversion starts through mContext. The
                        // static flags are set before the intent is fired.
                        if(isCutVideo)
                        {
                            Intent intent = new Intent(mContext, TrimmerActivity.class);
                            intent.putExtra("EXTRA_VIDEO_PATH", filesData.get(position).path);
                            TrimmerActivity.setCutVideo(true);
                            activity.startActivityForResult(intent,200);

                        }
                        else {
                            Intent intent = new Intent(mContext, ConvertActivity.class);
                            ConvertActivity.setPath(filesData.get(position).path);
                            TrimmerActivity.setCutVideo(false);
                            intent.putExtra("EXTRA_VIDEO_PATH", filesData.get(position).path);

                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
                            // an Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                    }
                });

                break;

        }
    }


    /**
     * Swaps in a new empty array rather than clearing the old one, so an array obtained earlier
     * from getSelectedIds keeps its old entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
        multi_select_flag = false;
    }

    /**
     * Adds or removes one position and redraws every row. The flag becomes true on any call, then
     * drops back to false once nothing is selected. For example, selecting position 3 and then
     * deselecting it leaves a count of 0 and the flag false.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);

        }
        notifyDataSetChanged();
        if (multi_select_flag != true) {
            multi_select_flag = true;
        }
        if (getSelectedCount() <= 0) {
            multi_select_flag = false;
        }
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, so later selectView calls change what the caller holds until
     * removeSelection replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    /**
     * Splits milliseconds by integer division. For example, 3,725,000 gives 1 hour, 2 minutes and
     * 5 seconds, shown as "1:02:05", while 65,000 gives "01:05". Hours are not wrapped, so
     * 90,000,000 gives "25:00:00".
     */
    public static String getDuration(int milliseconds) {
        int sec = (milliseconds / 1000) % 60;
        int min = (milliseconds / 1000 / 60) % 60;
        int hour = (milliseconds / 1000 / 60 / 60);

        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);

        if (hour > 0) {
            return mFormatter.format("%d:%02d:%02d", hour, min, sec).toString();
        } else if (sec == -1) {
            return mFormatter.format("").toString();
        } else {
            return mFormatter.format("%02d:%02d", min, sec).toString();
        }
    }

    /**
     * MediaPlayer.create returns null for a file it cannot open, so getDuration throws and the
     * catch leaves "0:00". Seconds are total seconds minus whole minutes, so 125,000 ms gives 2
     * and 5, formatted as "2:05 " with a trailing space.
     */
    private String getVideoLength(String videoPath) {
        String videoLength = "0:00";
        try {
            MediaPlayer mp = MediaPlayer.create(mContext, Uri.parse(videoPath));
            int duration = mp.getDuration();
            mp.release();
            videoLength = String.format("%s:%s ", TimeUnit.MILLISECONDS.toMinutes(duration), DigitPad(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception e) {
        }
        return videoLength;
    }

    /**
     * Pads only single characters, so 5 becomes "05" while 12 and -5 stay as they are.
     */
    public String DigitPad(long myNumber) { //to add zero before second digit
        String mNumber = String.valueOf(myNumber);
        if (mNumber.length() < 2) {
            mNumber = "0" + mNumber;
        }
        return mNumber;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty rather than throwing.
        return (null != filesData ? filesData.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each record, so it must match VIEW_TYPE_ITEM for a row to be built
        // and bound.
        return filesData.get(position).getViewType();
    }


    private String getViewType(int pos) {
        return "item";
    }


    public boolean isMultiSelected() {
        return multi_select_flag;
    }


    /**
     * Only redraws. The caller fills the shared list first, since filesData is the same object it
     * passed in.
     */
    public void addAll() {
        notifyDataSetChanged();
    }


    /*******************************************************IT WILL HOLD DATA OF RECYCLERVIEW*************************************************************************************/
    public static class DataViewHolder extends RecyclerView.ViewHolder {

        TextView duration, video_name, size, date, location, resolution;
        ImageView thumbnail, default_image;
        private final FrameLayout mainlayout;
        private final RelativeLayout selection_bg;

        /**
         * Looks each view up once per holder, so binding does not search the layout again.
         */
        public DataViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            duration = itemLayoutView.findViewById(R.id._time);
            selection_bg = itemLayoutView.findViewById(R.id.selection_bg);
            mainlayout = itemLayoutView.findViewById(R.id.mainlayout);
            thumbnail = itemLayoutView.findViewById(R.id.video_img);
            default_image = itemLayoutView.findViewById(R.id.default_img);
            video_name = itemLayoutView.findViewById(R.id.video_name);
            size = itemLayoutView.findViewById(R.id.size);
            date = itemLayoutView.findViewById(R.id.date);
            location = itemLayoutView.findViewById(R.id.location);
            resolution = itemLayoutView.findViewById(R.id.resolution);


        }
    }


    /**
     * Picks the largest unit whose value is strictly above 1 and shows one decimal; for example,
     * 1,572,864 bytes gives "1.5 MB". Because the test is strict, exactly 1024 bytes gives "1024.0
     * B" and exactly 1,048,576 bytes gives "1024.0 KB".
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
