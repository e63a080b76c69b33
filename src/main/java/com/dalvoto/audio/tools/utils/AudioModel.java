/*
 * Pairs a media-store audio title with its file path, both set only in the constructor.
 * DownloadActivity builds it from cursor columns 0 and 1.
 */
package com.dalvoto.audio.tools.utils;

/**
 * One audio file of the device's media store.
 */
public class AudioModel {

    private String aName;
    private String aPath;

    public AudioModel(String aName, String aPath) {
        this.aName = aName;
        this.aPath = aPath;
    }

    public String getaName() {
        return aName;
    }

    public String getaPath() {
        return aPath;
    }
}
