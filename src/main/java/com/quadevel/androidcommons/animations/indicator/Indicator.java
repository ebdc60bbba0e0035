/*
 * Base Drawable for the indicator animations. A subclass draws a frame with the shared Paint and
 * supplies ValueAnimators, which are created on the first start and reused afterwards. start
 * attaches each animator's registered update listener and starts it. stop removes all update
 * listeners and ends the running animators, so the listener map is what lets a later start
 * reattach them. Colour, alpha and colour filter all go to the one Paint passed to draw(Canvas,
 * Paint). getWidth and getHeight give the size of the current bounds.
 */
package com.quadevel.androidcommons.animations.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawable of one loading animation shown by AVLoadingIndicatorView. A subclass draws one frame in
 * draw(Canvas, Paint) and builds the animators that change what it draws in onCreateAnimators.
 */
public abstract class Indicator extends Drawable implements Animatable {

    /**
     * Keyed by animator and kept across stop, so start can add each listener again after
     * removeAllUpdateListeners has dropped it.
     */
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> mUpdateListeners = new HashMap<>();

    private ArrayList<ValueAnimator> mAnimators;
    private Rect drawBounds = new Rect();
    /**
     * Marks that onCreateAnimators has run, so it runs at most once even when it returns null.
     */
    private boolean mHasAnimators;

    private final Paint mPaint = new Paint();

    public Indicator() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public int getColor() {
        return mPaint.getColor();
    }

    public void setColor(int color) {
        // Paint.setColor also sets alpha from the colour, so it replaces an alpha set earlier
        // through setAlpha.
        mPaint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void start() {
        ensureAnimators();
        // isStarted looks only at the first animator, so a second start while they run does
        // nothing.
        if (mAnimators == null || isStarted()) {
            return;
        }
        for (ValueAnimator animator : mAnimators) {
            ValueAnimator.AnimatorUpdateListener updateListener = mUpdateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (mAnimators == null) {
            return;
        }
        for (ValueAnimator animator : mAnimators) {
            if (animator != null && animator.isStarted()) {
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
    }

    private void ensureAnimators() {
        if (!mHasAnimators) {
            mAnimators = onCreateAnimators();
            mHasAnimators = true;
        }
    }

    private boolean isStarted() {
        return !mAnimators.isEmpty() && mAnimators.get(0).isStarted();
    }

    @Override
    public boolean isRunning() {
        return mAnimators != null && !mAnimators.isEmpty() && mAnimators.get(0).isRunning();
    }

    /**
     * The listener is attached when the animator starts, and detached when it stops.
     */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        mUpdateListeners.put(animator, updateListener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copied so that later changes to the Rect passed in do not change getWidth and getHeight;
        // before any bounds are set, both return 0.
        drawBounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    public int getWidth() {
        return drawBounds.width();
    }

    public int getHeight() {
        return drawBounds.height();
    }
}
