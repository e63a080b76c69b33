// Stand-in for libffmpeg's LoadBinaryResponseHandler: callbacks of FFmpeg.loadBinary.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
