/*
 * Lists audio files from a list of AudioModel entries, showing each one's name and on-disk size,
 * and opens RingdroidEditActivity on the tapped file's path. Sizes are read from the file each
 * time a row binds, not stored in the model.
 */
package com.dalvoto.audio.tools.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.DownloadActivity;
import com.dalvoto.audio.tools.Activity.RingdroidEditActivity;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AudioModel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AudioModel> audioList = new ArrayList<>();
    String[] fileList = null;
    Context mcontext;
    DownloadActivity activity;
    private String path;
    private boolean isLoading;
    private boolean loading;
    private Handler handler = new Handler();
    private Activity context;

    public AudioAdapter(Context context, List<AudioModel> audioList) {

        this.mcontext = context;
        this.audioList = audioList;

    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_layout, parent, false);

        return new ViewHolder(v);
    }

    /**
     * The tap listener captures the position of this bind and passes it to openFile.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ((ViewHolder) holder).tvVideoListingName.setText(audioList.get(position).getaName());
        ((ViewHolder) holder).size.setText(getFileSize(new File(audioList.get(position).getaPath())));
        ((ViewHolder) holder).llVideoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openFile(position);
            }
        });


    }

    /**
     * The path goes under "FILE_PATH"; the new-task flag is needed because mcontext can be a
     * Context that is not an Activity.
     */
    public void openFile(int pos) {

        Intent intent = new Intent(mcontext, RingdroidEditActivity.class);
        intent.putExtra("FILE_PATH", audioList.get(pos).getaPath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);


    }

    /**
     * Uses MiB above 1048576 bytes, KiB above 1024, and bytes otherwise, with at most two decimals
     * and no trailing zeros. For example, 1536 gives "1.5 KiB", 2048 gives "2 KiB" and exactly
     * 1024 gives "1024 B". A missing file has length 0, so it shows "0 B".
     */
    public String getFileSize(File file) {
        final DecimalFormat format = new DecimalFormat("#.##");
        final double MiB = 1024 * 1024;
        final double KiB = 1024;

        final double length = file.length();

        if (length > MiB) {
            return format.format(length / MiB) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";
    }

    @Override
    public int getItemCount() {
        // Logs the count every time RecyclerView asks for it.
        Log.d("TAG", "getItemCount: " + audioList.size());
        return audioList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvVideoListingName;
        public RelativeLayout llVideoList;
        public ImageView tvVideoListingThumbnail;
        public TextView size;

        public ViewHolder(View view) {
            super(view);

            tvVideoListingName = view.findViewById(R.id.title);
            llVideoList = view.findViewById(R.id.llVideoList);
            tvVideoListingThumbnail = view.findViewById(R.id.thumbnail);
            size = view.findViewById(R.id.size);
        }
    }
}
