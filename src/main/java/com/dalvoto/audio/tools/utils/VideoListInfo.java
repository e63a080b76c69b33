/*
 * Holds one scan's results as mutable collections that the getters expose directly, so callers
 * edit them in place. VideoListManagerImpl.scan fills each live collection and its BackUp twin
 * with the same Video_Data objects but in separate containers, so emptying one leaves the other
 * whole. savedVideoList is the only collection replaced through a setter. The next scan compares
 * paths against it to find new videos.
 */
package com.dalvoto.audio.tools.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The result of one scan: every video, the videos by folder path and the videos that the previous
 * scan did not have. Each live collection has a separate BackUp copy that it is refilled from.
 */
public class VideoListInfo {

    private ArrayList<Video_Data> videosList = new ArrayList<>();
    private ArrayList<Video_Data> videoListBackUp = new ArrayList<>();
    private HashMap<String, List<Video_Data>> folderListHashMap = new HashMap<>();
    private HashMap<String, List<Video_Data>> folderListHashMapBackUp = new HashMap<>();
    private ArrayList<Video_Data> newVideoList = new ArrayList<>();
    private ArrayList<Video_Data> newVideoListBackUp = new ArrayList<>();
    /**
     * Starts empty; until it is set, a scan compared against this info treats every video as new.
     */
    private ArrayList<Video_Data> savedVideoList = new ArrayList<>();

    public ArrayList<Video_Data> getVideosList() {
        return videosList;
    }

    public ArrayList<Video_Data> getVideoListBackUp() {
        return videoListBackUp;
    }

    public HashMap<String, List<Video_Data>> getFolderListHashMap() {
        return folderListHashMap;
    }

    public HashMap<String, List<Video_Data>> getFolderListHashMapBackUp() {
        return folderListHashMapBackUp;
    }

    public ArrayList<Video_Data> getNewVideoList() {
        return newVideoList;
    }

    public ArrayList<Video_Data> getNewVideoListBackUp() {
        return newVideoListBackUp;
    }

    public ArrayList<Video_Data> getSavedVideoList() {
        return savedVideoList;
    }

    public void setSavedVideoList(ArrayList<Video_Data> savedVideoList) {
        this.savedVideoList = savedVideoList;
    }
}
