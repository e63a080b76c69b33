/*
 * Builds a RecyclerView in code, with no layout resource, listing the regular files of
 * ConvertActivity.SAVED_FILES_PATH with the most recently modified first. Each row carries the
 * file name, a size text from ShareActivity.getFileSize and the full path, and the rows are handed
 * to DownloadAdapter. The folder is read once each time the view is created.
 */
package com.dalvoto.audio.tools.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvoto.audio.tools.Activity.ConvertActivity;
import com.dalvoto.audio.tools.Activity.ShareActivity;
import com.dalvoto.audio.tools.Adapter.DownloadAdapter;
import com.dalvoto.audio.tools.utils.Dataclass;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the files saved in the app's output folder, newest first.
 */
public class VideoconvertFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        ArrayList<Dataclass> files = new ArrayList<>();
        File[] saved = new File(ConvertActivity.SAVED_FILES_PATH).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        if (saved != null) {
            Arrays.sort(saved, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a gives descending order. Long.compare avoids the
                    // overflow that an int cast of the difference could hit.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : saved) {
                // Subfolders are skipped; only regular files become rows.
                if (file.isFile()) {
                    files.add(new Dataclass(file.getName(), ShareActivity.getFileSize(file.length()), file.getPath()));
                }
            }
        }
        recyclerView.setAdapter(new DownloadAdapter(getActivity(), files));
        return recyclerView;
    }

    public static void deleteFiles(String path) {
        new File(path).delete();
    }
}
