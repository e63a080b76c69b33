// Stand-in for circleprogress's DonutProgress: the served 1.1.0 lacks setDonut_progress. It shows
// the progress as a percentage.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Draws no ring, unlike the library's DonutProgress, which paints a donut arc.
 */
public class DonutProgress extends TextView {

    private int max = 100;
    private int progress = 0;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        show();
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            show();
        }
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, max);
        show();
    }

    public void setDonut_progress(String percent) {
        setProgress(Integer.parseInt(percent));
    }

    private void show() {
        setText(progress * 100 / max + "%");
    }
}
