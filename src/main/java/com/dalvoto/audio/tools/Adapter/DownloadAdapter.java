/*
 * Lists downloaded files held as Dataclass entries, showing the title, the stored size text and an
 * icon chosen by whether the path contains ".mp4". A tap turns the path into a content URI through
 * FileProvider and hands it to an app that views video or audio. A long press asks for
 * confirmation, then deletes the file through VideoconvertFragment.deleteFiles and drops the entry
 * from the list. VideoList is the caller's own list, not a copy, so removals here show up in it
 * too.
 */
package com.dalvoto.audio.tools.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.DownloadActivity;
import com.dalvoto.audio.tools.Fragments.VideoconvertFragment;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.Dataclass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Dataclass> VideoList = new ArrayList<>();
    String[] fileList = null;
    DownloadActivity activity;
    Context mcontext;
    private Activity context;
    private List<String> VideoValues;
    private String path;
    private boolean isLoading;
    private boolean loading;
    private Handler handler = new Handler();

    public DownloadAdapter(Activity context, ArrayList<Dataclass> Dataclass) {
        this.VideoList = Dataclass;

        this.context = context;
        notifyDataSetChanged();
        isLoading = false;
        Log.d("Constraints", "DownloadAdapter: " + fileList);
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_layout, parent, false);

        return new ViewHolder(v);
    }

    /**
     * The size column shows the entry's stored text as it is; nothing is read from disk here.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Dataclass item = VideoList.get(position);
        ((ViewHolder) holder).tvVideoListingName.setText(item.getTitle());
        ((ViewHolder) holder).size.setText(item.getSize());

        // Any path containing ".mp4" anywhere gets the video icon. Other rows get back the plain
        // thumbnail of the layout, as a recycled row may have shown a video.
        if (item.getPath().contains(".mp4")) {
            ((ViewHolder) holder).tvVideoListingThumbnail.setImageResource(R.drawable.ic_video);
            ((ViewHolder) holder).tvVideoListingThumbnail.setBackground(null);
        } else {
            ((ViewHolder) holder).tvVideoListingThumbnail.setImageDrawable(null);
            ((ViewHolder) holder).tvVideoListingThumbnail.setBackgroundResource(R.color.colorAccent);
        }

        ((ViewHolder) holder).llVideoList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog uses the Activity passed to the constructor. Because it is not
                // cancelable, back presses and outside taps do not dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to Delete?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // The path is read before the entry is removed, while position
                                // still points at it. A full notifyDataSetChanged rebinds every
                                // row, so each remaining row's listeners get its new position; for
                                // example, after row 2 is removed, the old row 3 binds as 2.
                                VideoconvertFragment.deleteFiles(VideoList.get(position).getPath());
                                VideoList.remove(position);
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning true consumes the long press, so the tap's click does not also fire.
                return true;
            }
        });

        ((ViewHolder) holder).llVideoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared by the app. getUriForFile throws IllegalArgumentException
                // for a file outside the provider's configured paths.
                Uri fileUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider",
                        new File(VideoList.get(position).getPath()));

                openFile(fileUri);

            }
        });
    }

    /**
     * The MIME type is chosen by looking for ".mp4" anywhere in the URI string, so every other
     * file is offered to audio players whatever its kind. The read grant lets the receiving app
     * open the content URI.
     */
    public void openFile(Uri url) {
        String path = url.toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (path.contains(".mp4")) {
            intent.setDataAndType(url, "video/*");

        } else {
            intent.setDataAndType(url, "audio/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);


    }

    @Override
    public int getItemCount() {
        // Logs the count on every call from RecyclerView.
        Log.d("TAG", "getItemCount: " + VideoList.size());
        return VideoList.size();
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
