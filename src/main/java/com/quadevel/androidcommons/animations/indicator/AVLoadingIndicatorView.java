/*
 * Shows an Indicator drawable inside the view's padding, and starts or stops its animation as the
 * view is shown, hidden, attached and detached. init reads the size limits, the colour and the
 * indicator class from XML attributes. setIndicator makes this view the drawable's callback, so
 * the indicator's invalidateSelf reaches invalidateDrawable and redraws the view. onMeasure sizes
 * the view from the indicator's intrinsic size within the limits, and onSizeChanged fits the
 * drawable into the padded area. Starting is deferred: startAnimation only sets a flag, and
 * drawTrack starts the indicator on the next draw.
 */
package com.quadevel.androidcommons.animations.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.quadevel.androidcommons.R;

import timber.log.Timber;

/**
 * Shows an animated Indicator. The indicatorName attribute names the Indicator class, either
 * fully qualified or simple within this package; BallPulseIndicator is the default.
 */
public class AVLoadingIndicatorView extends View {

    private int mMinWidth;
    private int mMaxWidth;
    private int mMinHeight;
    private int mMaxHeight;

    private Indicator mIndicator;
    private int mIndicatorColor;

    /**
     * Set by startAnimation and cleared by drawTrack once the indicator has started, so the
     * animation begins on the first draw after a start request.
     */
    private boolean mShouldStartAnimationDrawable;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Pixel values kept when neither the style nor the attributes give a limit.
        mMinWidth = 24;
        mMaxWidth = 48;
        mMinHeight = 24;
        mMaxHeight = 48;

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.AVLoadingIndicatorView, defStyleAttr, R.style.AVLoadingIndicatorView);
        mMinWidth = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minWidth, mMinWidth);
        mMaxWidth = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxWidth, mMaxWidth);
        mMinHeight = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_minHeight, mMinHeight);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.AVLoadingIndicatorView_maxHeight, mMaxHeight);
        String indicatorName = a.getString(R.styleable.AVLoadingIndicatorView_indicatorName);
        mIndicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicatorColor, Color.WHITE);
        // A null, empty or unresolvable name leaves mIndicator null, so the fallback below ensures
        // every view has an indicator after init.
        setIndicator(indicatorName);
        if (mIndicator == null) {
            setIndicator(new BallPulseIndicator());
        }
        a.recycle();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        mIndicator.setColor(color);
    }

    private void setIndicator(Indicator d) {
        // Clearing the old indicator's callback and unscheduling it stops the replaced drawable
        // from invalidating or scheduling frames on this view.
        if (mIndicator != d) {
            if (mIndicator != null) {
                mIndicator.setCallback(null);
                unscheduleDrawable(mIndicator);
            }
            mIndicator = d;
            d.setColor(mIndicatorColor);
            d.setCallback(this);
            postInvalidate();
        }
    }

    private void setIndicator(String indicatorName) {
        if (TextUtils.isEmpty(indicatorName)) {
            return;
        }
        // A name without a dot is taken as a class in this package, e.g. "BallPulseIndicator"
        // becomes com.quadevel.androidcommons.animations.indicator.BallPulseIndicator.
        String className = indicatorName.contains(".")
                ? indicatorName
                : AVLoadingIndicatorView.class.getPackage().getName() + "." + indicatorName;
        try {
            Class<?> drawableClass = Class.forName(className);
            // The class needs an accessible no-argument constructor; a missing class or
            // constructor, or a class that is not an Indicator, is only logged and leaves the
            // current indicator in place.
            setIndicator((Indicator) drawableClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            Timber.e(e, "No indicator class %s", className);
        }
    }

    public void smoothToShow() {
        // This is View's startAnimation(Animation), which plays the fade; the no-argument
        // startAnimation below is what starts the indicator.
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mIndicator || super.verifyDrawable(who);
    }

    public void startAnimation() {
        // A request while this view is not visible is ignored; setVisibility and
        // onVisibilityChanged call this again once it becomes visible.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (mIndicator != null) {
            mShouldStartAnimationDrawable = true;
        }
        postInvalidate();
    }

    public void stopAnimation() {
        if (mIndicator != null) {
            mIndicator.stop();
            mShouldStartAnimationDrawable = false;
        }
        postInvalidate();
    }

    @Override
    public void setVisibility(int v) {
        // Only a real change of this view's own visibility starts or stops the indicator, so
        // calling show() repeatedly triggers nothing.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also runs when an ancestor's visibility changes, with changedView being that
        // ancestor; startAnimation still checks this view's own visibility.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable dr) {
        if (verifyDrawable(dr)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateDrawableBounds(w, h);
    }

    /**
     * Centres the indicator in the padded area, keeping its own aspect ratio when it has one.
     */
    private void updateDrawableBounds(int w, int h) {
        // Bounds are relative to the padded area, because drawTrack translates the canvas by the
        // left and top padding.
        w -= getPaddingRight() + getPaddingLeft();
        h -= getPaddingTop() + getPaddingBottom();

        int right = w;
        int bottom = h;
        int top = 0;
        int left = 0;

        if (mIndicator != null) {
            final int intrinsicWidth = mIndicator.getIntrinsicWidth();
            final int intrinsicHeight = mIndicator.getIntrinsicHeight();
            final float intrinsicAspect = intrinsicHeight == 0 ? 0f : (float) intrinsicWidth / intrinsicHeight;
            final float boundAspect = h == 0 ? 0f : (float) w / h;
            // Example: a 200x100 area (aspect 2) and a square indicator (aspect 1) give width 100
            // and left 50, so the bounds are 50,0,150,100; an indicator with zero intrinsic height
            // gets aspect 0 and fills the whole area.
            if (intrinsicAspect > 0f && intrinsicAspect != boundAspect) {
                if (boundAspect > intrinsicAspect) {
                    final int width = (int) (h * intrinsicAspect);
                    left = (w - width) / 2;
                    right = left + width;
                } else {
                    final int height = (int) (w * (1 / intrinsicAspect));
                    top = (h - height) / 2;
                    bottom = top + height;
                }
            }
            mIndicator.setBounds(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
    }

    private void drawTrack(Canvas canvas) {
        final Drawable d = mIndicator;
        if (d != null) {
            final int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restoreToCount(saveCount);

            // The pending start from startAnimation runs here, once, after the frame has been
            // drawn.
            if (mShouldStartAnimationDrawable) {
                mIndicator.start();
                mShouldStartAnimationDrawable = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dw = 0;
        int dh = 0;
        final Drawable d = mIndicator;
        if (d != null) {
            // The intrinsic size is clamped to the limits, e.g. with 24 and 48 an intrinsic width
            // of -1 gives 24 and one of 100 gives 48.
            dw = Math.max(mMinWidth, Math.min(mMaxWidth, d.getIntrinsicWidth()));
            dh = Math.max(mMinHeight, Math.min(mMaxHeight, d.getIntrinsicHeight()));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        // resolveSizeAndState lets an EXACTLY spec replace this size and an AT_MOST spec cap it.
        final int measuredWidth = resolveSizeAndState(dw, widthMeasureSpec, 0);
        final int measuredHeight = resolveSizeAndState(dh, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
