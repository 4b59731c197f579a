/*
 * Draws a full grey track and, over it, a blue round-capped arc whose sweep is progress/100 of the
 * circle, starting at the top. setProgress clamps to 0..100 and redraws; setProgressByAnimation
 * cancels any running animation and animates from the current value to the clamped target in 800
 * ms, calling setProgress on each frame.
 */
package com.valtaza.agent.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage (0..100) as an arc drawn clockwise from the top, over a grey
 * track: the statistics screens' completion rings. setProgressByAnimation runs the arc from its
 * current value to the new one.
 */
public class CircularSeekBar extends View {

    /**
     * Stroke width of 8 dp in pixels; onDraw insets the ring by half of it so the stroke stays
     * inside the view.
     */
    private final float stroke = 8f * getResources().getDisplayMetrics().density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float progress;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1497FF"));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    public void setProgressByAnimation(float target) {
        if (animator != null) animator.cancel();
        // Starting from progress, a new animation continues from wherever an interrupted one
        // stopped.
        animator = ValueAnimator.ofFloat(progress, Math.max(0f, Math.min(100f, target)));
        animator.setDuration(800);
        animator.addUpdateListener(a -> setProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the shorter side and is centred along the longer one.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0f, 360f, false, trackPaint);
        // -90 starts at the top; progress 25 sweeps 90 degrees clockwise to the right side.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, arcPaint);
    }
}
