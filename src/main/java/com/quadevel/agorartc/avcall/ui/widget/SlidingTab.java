/*
 * Draws two handles as child ImageViews pinned to the start and end of the frame, and moves them
 * by translation while a touch drags them. A touch grabs whichever handle it lands on, and each
 * move clamps that handle to its own direction and track. Crossing the trigger share resets both
 * handles and fires onTrigger; lifting or cancelling earlier just resets them. Grab changes are
 * reported to the listener through onGrabbedStateChange.
 */
package com.quadevel.agorartc.avcall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * Slide-to-answer bar of the call screen: one handle at the left end, one at the right end.
 * Dragging a handle most of the way towards the other end fires onTrigger with LEFT_HANDLE or
 * RIGHT_HANDLE; letting go earlier slides it back.
 */
public class SlidingTab extends FrameLayout {
    public static final int NO_HANDLE = 0;
    public static final int LEFT_HANDLE = 1;
    public static final int RIGHT_HANDLE = 2;

    /**
     * Share of the free track a handle has to cross before it triggers.
     */
    private static final float TRIGGER_FRACTION = 0.66f;

    public interface OnTriggerListener {
        void onTrigger(View v, int whichHandle);

        void onGrabbedStateChange(View v, int grabbedState);
    }

    private final ImageView leftHandle;
    private final ImageView rightHandle;
    private OnTriggerListener onTriggerListener;
    /**
     * Holds NO_HANDLE, LEFT_HANDLE or RIGHT_HANDLE; move and up events are ignored unless a handle
     * is grabbed.
     */
    private int grabbedState = NO_HANDLE;
    /**
     * Where the grabbing touch went down; moves are measured from this point.
     */
    private float downX;

    public SlidingTab(Context context) {
        this(context, null);
    }

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftHandle = addHandle(Gravity.START | Gravity.CENTER_VERTICAL);
        rightHandle = addHandle(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private ImageView addHandle(int gravity) {
        ImageView handle = new ImageView(getContext());
        addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return handle;
    }

    public void setLeftIcon(@DrawableRes int iconRes) {
        leftHandle.setImageResource(iconRes);
    }

    public void setRightIcon(@DrawableRes int iconRes) {
        rightHandle.setImageResource(iconRes);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        onTriggerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts on a handle grabs it.
                if (isOn(leftHandle, event)) {
                    setGrabbedState(LEFT_HANDLE);
                } else if (isOn(rightHandle, event)) {
                    setGrabbedState(RIGHT_HANDLE);
                } else {
                    return false;
                }
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (grabbedState == NO_HANDLE) {
                    return false;
                }
                ImageView handle = grabbedState == LEFT_HANDLE ? leftHandle : rightHandle;
                // The free track is the inner width minus the handle's width. For example, a 1000
                // px view with 20 px padding on each side and a 120 px handle gives a track of 840
                // px, so the handle triggers at 554.4 px.
                float track = getWidth() - getPaddingLeft() - getPaddingRight() - handle.getWidth();
                float dx = event.getX() - downX;
                // The left handle only moves right and the right handle only moves left.
                float offset = grabbedState == LEFT_HANDLE
                        ? Math.max(0f, Math.min(dx, track))
                        : Math.min(0f, Math.max(dx, -track));
                // With that track, a left-handle drag of 600 px sets an offset of 600 and
                // triggers. A left-handle drag of -50 stays at 0, and a right-handle drag of -900
                // is held at -840.
                handle.setTranslationX(offset);
                // A track of zero or less, when the view is no wider than the handle, never
                // triggers.
                if (track > 0 && Math.abs(offset) >= track * TRIGGER_FRACTION) {
                    int whichHandle = grabbedState;
                    // Reset comes first, so the listener hears onGrabbedStateChange with NO_HANDLE
                    // before onTrigger, and later moves of the same touch are ignored.
                    reset();
                    if (onTriggerListener != null) {
                        onTriggerListener.onTrigger(this, whichHandle);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabbedState == NO_HANDLE) {
                    return false;
                }
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static boolean isOn(View handle, MotionEvent event) {
        // Hit testing uses the handle's layout bounds, which are in the same coordinates as the
        // event, and ignores its translation. The right and bottom edges are exclusive.
        return handle.getVisibility() == VISIBLE
                && event.getX() >= handle.getLeft() && event.getX() < handle.getRight()
                && event.getY() >= handle.getTop() && event.getY() < handle.getBottom();
    }

    private void reset() {
        leftHandle.setTranslationX(0f);
        rightHandle.setTranslationX(0f);
        setGrabbedState(NO_HANDLE);
    }

    private void setGrabbedState(int newState) {
        // Notifies only on a real change, so resetting while nothing is grabbed reports nothing.
        if (newState != grabbedState) {
            grabbedState = newState;
            if (onTriggerListener != null) {
                onTriggerListener.onGrabbedStateChange(this, grabbedState);
            }
        }
    }
}
