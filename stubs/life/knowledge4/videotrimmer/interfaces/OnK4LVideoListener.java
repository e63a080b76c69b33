// Part of the stand-in for this app's variant of the k4l video trimmer, which can't be had here.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
