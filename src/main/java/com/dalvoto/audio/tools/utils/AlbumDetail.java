/*
 * Serializable holder for one folder of videos: bucket id, folder name and path, the count as
 * text, and the video list. VideoListManagerImpl.getAlbums fills it from a folder group. Because
 * it is Serializable it can be put in an intent extra, which works only because Video_Data is
 * Serializable as well.
 */
package com.dalvoto.audio.tools.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One video folder shown as an album.
 */
public class AlbumDetail implements Serializable {

    private String id;
    private String bucket_id;
    private String foldername;
    private String folderPath;
    private String size;
    private int isLastOpen = 0;
    /**
     * Starts empty rather than null. setPathlist stores the given list itself, not a copy.
     */
    private ArrayList<Video_Data> pathlist = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }

    public ArrayList<Video_Data> getPathlist() {
        return pathlist;
    }

    public void setPathlist(ArrayList<Video_Data> pathlist) {
        this.pathlist = pathlist;
    }
}
