// Stand-in for this app's variant of the k4l video trimmer, which can't be had here. It builds
// its own controls: start and end bars in seconds, the output format, Save and Cancel. Save cuts
// the chosen range with ffmpeg into a new .mp4 in the app's output folder.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class K4LVideoTrimmer extends LinearLayout {

    private static final String[] FORMATS = {"mp3", "aac", "wav"};

    /**
     * The format choice of the trimmer built last.
     */
    public static RadioGroup formate_layout;
    public static boolean ismp3 = false;

    private final TextView information;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final RadioGroup formats;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;
    private Uri source;
    private int maxDuration = 0;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        information = new TextView(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        formats = new RadioGroup(context);
        formats.setOrientation(HORIZONTAL);
        for (String format : FORMATS) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(format);
            formats.addView(button);
        }
        formats.check(formats.getChildAt(0).getId());
        formate_layout = formats;

        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTrimVideoListener.cancelAction();
            }
        });
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel);
        buttons.addView(save);

        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showInformation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(showRange);
        endBar.setOnSeekBarChangeListener(showRange);
        addView(information);
        addView(startBar);
        addView(endBar);
        addView(formats);
        addView(buttons);
        showInformation();
    }

    public static void isIsmp3(boolean value) {
        ismp3 = value;
    }

    /**
     * The longest range, in seconds; the end bar starts there.
     */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        endBar.setProgress(seconds);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        source = uri;
        if (onK4LVideoListener != null) {
            // Called at once, with no playback here; the library's trimmer calls it only after its
            // video view has prepared the video.
            onK4LVideoListener.onVideoPrepared();
        }
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        removeAllViews();
        source = null;
    }

    private void showInformation() {
        information.setText(time(startBar.getProgress()) + " - " + time(endBar.getProgress()));
    }

    private static String time(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private void save() {
        onTrimVideoListener.onTrimStarted();
        File folder = new File(Environment.getExternalStorageDirectory(), "Mp3converter");
        folder.mkdirs();
        final File output = new File(folder, System.currentTimeMillis() + ".mp4");
        String[] command = maxDuration > 0
                ? new String[]{"-ss", String.valueOf(startBar.getProgress()), "-i", source.toString(),
                "-t", String.valueOf(endBar.getProgress() - startBar.getProgress()), output.getPath()}
                : new String[]{"-i", source.toString(), output.getPath()};
        final int format = formats.indexOfChild(formats.findViewById(formats.getCheckedRadioButtonId()));
        try {
            FFmpeg.getInstance(getContext()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    onTrimVideoListener.getResult(Uri.parse(output.getPath()), format);
                }

                @Override
                public void onFailure(String message) {
                    String[] lines = message.trim().split("\n");
                    onTrimVideoListener.onError(lines[lines.length - 1]);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            onTrimVideoListener.onError(e.getMessage());
        }
    }
}
