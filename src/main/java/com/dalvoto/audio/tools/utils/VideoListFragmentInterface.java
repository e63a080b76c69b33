package com.dalvoto.audio.tools.utils;

/**
 * Marks a screen that shows the video lists of VideoListManagerImpl.
 */
public interface VideoListFragmentInterface {
}
