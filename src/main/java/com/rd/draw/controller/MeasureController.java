/*
 * Works out how many pixels the indicator view should take, from its own size and the parent's
 * measure specs. The content size comes from the indicator's values, then orientation and
 * animation adjust it and padding is added. The result is clamped by the spec modes, written back
 * into the indicator, and returned as a width/height pair.
 */
package com.rd.draw.controller;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class MeasureController {

    /**
     * Call this from a view's onMeasure with both specs, as the result is what
     * setMeasuredDimension would need.
     */
    public Pair<Integer, Integer> a(@NonNull  Indicator indicator, int measureSpecWidth, int measureSpecHeight) {
        int widthMode = View.MeasureSpec.getMode(measureSpecWidth);
        int widthSize = View.MeasureSpec.getSize(measureSpecWidth);

        int heightMode = View.MeasureSpec.getMode(measureSpecHeight);
        int heightSize = View.MeasureSpec.getSize(measureSpecHeight);

        int count = indicator.c();
        int radius = indicator.m();
        int stroke = indicator.s();
        int padding = indicator.h();
        int paddingLeft = indicator.j();
        int paddingTop = indicator.l();
        int paddingRight = indicator.k();
        int paddingBottom = indicator.i();
        int diameter = radius * 2;
        // Example: count 3, radius 6, stroke 1, padding 8 gives width 12*3 + 1*2*3 + 8*2 = 58 and
        // height 12 + 1 = 13.
        int viewWidth = diameter * count + stroke * 2 * count + padding * (count - 1);
        int viewHeight = diameter + stroke;

        // With zero items, padding * (count - 1) would be negative, so both sizes are forced to 0.
        if (count == 0) {
            viewWidth = 0;
            viewHeight = 0;
        }

        Orientation orientation = indicator.g();
        // Vertical indicators swap width and height
        if (orientation != Orientation.HORIZONTAL) {
            int temp = viewWidth;
            viewWidth = viewHeight;
            viewHeight = temp;
        }

        AnimationType animation = indicator.b();
        // DROP doubles the cross-axis size, which is height when horizontal and width otherwise,
        // so this must run after the swap above.
        if (animation == AnimationType.DROP) {
            if (orientation == Orientation.HORIZONTAL) {
                viewHeight *= 2;
            } else {
                viewWidth *= 2;
            }
        }

        // Outer padding is added after the doubling, so it is never doubled.
        viewWidth += paddingLeft + paddingRight;
        viewHeight += paddingTop + paddingBottom;

        Orientation horizontalOrient = Orientation.HORIZONTAL;
        int desiredWidth = viewWidth;
        int desiredHeight = viewHeight;

        // EXACTLY takes the spec size as is, AT_MOST caps the content size, and UNSPECIFIED keeps
        // it unchanged.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(desiredWidth, widthSize);
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(desiredHeight, heightSize);
        }

        // Negative sizes are raised to 0.
        int width = desiredWidth < 0 ? 0 : desiredWidth;
        int height = desiredHeight < 0 ? 0 : desiredHeight;

        // The final size is stored on the indicator through W and G, so later code can read it
        // there.
        indicator.W(width);
        indicator.G(height);
        return new Pair<> (width, height);
    }

}
