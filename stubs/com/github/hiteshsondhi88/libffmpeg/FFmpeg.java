// Stand-in for libffmpeg's FFmpeg, whose device binary can't run here: each command goes to the
// host's ffmpeg, and its callbacks come on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Only checks for an executable ffmpeg on the host's PATH, then calls onSuccess or onFailure
     * at once and never throws. The library installs its bundled binary and throws
     * FFmpegNotSupportedException on an unsupported device.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            if (new File(dir, "ffmpeg").canExecute()) {
                handler.onSuccess();
                return;
            }
        }
        handler.onFailure();
    }

    /**
     * An empty command is not rejected here, unlike the library, which throws
     * IllegalArgumentException.
     */
    public synchronized void execute(final String[] command, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        mainHandler.post(new Runnable() {
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
                    args.addAll(Arrays.asList(command));
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    Reader reader = new InputStreamReader(process.getInputStream());
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = reader.read()) != -1) {
                        if (c == '\n' || c == '\r') {
                            progress(handler, line.toString());
                            output.append(line).append('\n');
                            line.setLength(0);
                        } else {
                            line.append((char) c);
                        }
                    }
                    progress(handler, line.toString());
                    output.append(line);
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e.getMessage());
                }
                running = false;
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    private void progress(final ExecuteBinaryResponseHandler handler, final String line) {
        if (line.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                handler.onProgress(line);
            }
        });
    }
}
