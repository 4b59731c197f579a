package com.valtaza.agent.utils.scancode;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/** Styles the scan frame's line: it sweeps from the top of its frame to the bottom, over and over. */
public final class ViewStyler {
    private static final long SWEEP_MS = 1500L;

    private ViewStyler() {
    }

    public static void style(ImageView line) {
        TranslateAnimation sweep = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.95f);
        sweep.setDuration(SWEEP_MS);
        sweep.setRepeatCount(Animation.INFINITE);
        sweep.setRepeatMode(Animation.RESTART);
        sweep.setInterpolator(new LinearInterpolator());
        line.startAnimation(sweep);
    }
}
