/*
 * Contract for a scanner: registerListener hands the listener a VideoListInfo through
 * bindVideoList and onVideoListUpdate.
 */
package com.dalvoto.audio.tools.utils;

/**
 * Scans the device's videos and reports them to a registered listener.
 */
public interface VideoListManager {

    void registerListener(VideoListManagerListener listener);

    interface VideoListManagerListener {

        void bindVideoList(VideoListInfo videoListInfo);

        void onVideoListUpdate(VideoListInfo videoListInfo);
    }
}
