/*
 * Draws one line through the middle of the view, horizontally or vertically depending on
 * orientation, using a paint whose colour is set by setDashColor.
 */
package com.quadevel.androidcommons.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DividerView extends View {

    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private Paint mPaint = new Paint();
    /**
     * No method in this class assigns it, so it keeps its default of 0 and onDraw takes the
     * horizontal branch.
     */
    private int orientation;

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Halving the size centres the line: a view 40 px tall gets a line at y = 20 across its
        // full width.
        if (orientation == ORIENTATION_HORIZONTAL)
            canvas.drawLine(0, getHeight() * 0.5f, getWidth(), getHeight() * 0.5f, mPaint);
        else
            canvas.drawLine(getWidth() * 0.5f, 0, getWidth() * 0.5f, getHeight(), mPaint);
    }

    public void setDashColor(int dashColor) {
        mPaint.setColor(dashColor);
    }
}
