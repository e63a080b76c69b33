/*
 * Mutable Serializable record with public fields, filled column by column in GetFileList.query.
 * duration, width and height hold the store's integer values as read.
 */
package com.dalvoto.audio.tools.utils;

import java.io.Serializable;

/**
 * One video of the device's media store. It travels between screens in the "FilesList" extra.
 */
public class Video_Data implements Serializable {

    public String path;
    public String title;
    public String mime_type;
    public int duration;
    public int width;
    public int height;
    public String date;
    /**
     * Bytes as decimal text.
     */
    public String size;
    public String bucket_id;
    public String bucket_name;

    /**
     * Every video is a plain row, FilesGridAdapter's VIEW_TYPE_ITEM.
     */
    public int getViewType() {
        return 1;
    }
}
