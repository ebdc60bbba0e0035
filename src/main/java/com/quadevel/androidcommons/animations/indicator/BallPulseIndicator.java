/*
 * Draws three circles in a row across the middle of the indicator, each scaled by its own entry of
 * scaleFloats. onCreateAnimators returns one endlessly repeating animator per circle that takes
 * the scale from 1 to 0.3 and back; each update stores the value and requests a redraw, so draw
 * uses the latest scales.
 */
package com.quadevel.androidcommons.animations.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class BallPulseIndicator extends Indicator {

    public static final float SCALE = 1.0f;

    //Scale x,y
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Three diameters and two gaps fill the shorter side, so a 100-pixel box gives (100 - 8) /
        // 6, about 15.3.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        // Half of the width less one diameter and one gap, so the second circle sits at half of
        // the width.
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            // Save and restore keep each circle's translate and scale from carrying into the next.
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Staggered starts make the circles pulse one after another, left to right.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);

            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);

            addUpdateListener(scaleAnim, animation -> {
                scaleFloats[index] = (Float) animation.getAnimatedValue();
                postInvalidate();
            });

            animators.add(scaleAnim);
        }
        return animators;
    }
}
