/*
 * Draws a progress ring: a grey full circle with an orange arc on top that starts at twelve
 * o'clock and sweeps clockwise. setProgress runs a ValueAnimator whose updates write the progress
 * field and invalidate the view, and onDraw reads that field to size the arc.
 */
package com.solnorix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top to a percentage; setProgress animates to it.
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Percentage from 0 to 100, written only by the animator's updates and read by onDraw.
     */
    private float progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Six dp in pixels, shared by both rings; at density 2 it is 12 px.
        float width = 6 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(width);
        backPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF6A3D);
    }

    /**
     * Animates the ring from its current value to percent (0-100) over durationMs.
     */
    public void setProgress(int percent, long durationMs) {
        // Starting from the current value lets a later call carry on from where the ring stands.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, percent);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the oval by half the width keeps the whole
        // ring inside the view: a 12 px stroke needs a 6 px inset.
        float inset = backPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // An angle of -90 is the top, and the sweep maps 100 percent to 360 degrees, so 25 gives a
        // 90 degree arc.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, progressPaint);
    }
}
