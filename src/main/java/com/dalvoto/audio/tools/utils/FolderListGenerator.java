/*
 * Flattens a folder map into one new list, appending each folder's videos in the map's iteration
 * order. For the LinkedHashMap a scan builds, that is the order in which folders were first met.
 * An empty map gives an empty list.
 */
package com.dalvoto.audio.tools.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds lists out of the folder map of a scan.
 */
public class FolderListGenerator {

    /**
     * Every video of every folder in the map, as one list.
     */
    public static ArrayList<Video_Data> getSavedVideoListFromFolderHashMap(HashMap<String, List<Video_Data>> folderListHashMap) {
        ArrayList<Video_Data> savedList = new ArrayList<>();
        for (List<Video_Data> videos : folderListHashMap.values()) {
            savedList.addAll(videos);
        }
        return savedList;
    }
}
