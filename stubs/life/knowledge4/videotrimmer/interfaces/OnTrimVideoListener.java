// Part of the stand-in for this app's variant of the k4l video trimmer, which can't be had here.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /**
     * The cut video's path as a Uri, and the chosen format: 0 mp3, 1 aac, 2 wav.
     */
    void getResult(Uri uri, int index);

    void cancelAction();

    void onError(String message);
}
