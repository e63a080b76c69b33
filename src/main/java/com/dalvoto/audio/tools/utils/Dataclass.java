/*
 * Row data for the saved files list, set once in the constructor: the file name, the size already
 * formatted as text, and the full path.
 */
package com.dalvoto.audio.tools.utils;

/**
 * One saved output file of the My files list.
 */
public class Dataclass {

    private String title;
    private String size;
    private String path;

    public Dataclass(String title, String size, String path) {
        this.title = title;
        this.size = size;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
