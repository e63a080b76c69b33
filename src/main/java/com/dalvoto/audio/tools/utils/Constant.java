package com.dalvoto.audio.tools.utils;

import java.util.ArrayList;

/**
 * Values shared between the video screens.
 */
public class Constant {

    /**
     * The album list that VideoPickActivity built last.
     */
    public static ArrayList<AlbumDetail> groups = new ArrayList<>();
}
