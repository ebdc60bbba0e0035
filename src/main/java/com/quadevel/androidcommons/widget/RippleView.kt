/*
 * Draws a single circle centered in the view with the stored Paint.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

class RippleView : View {

    var paint = Paint()
        private set
    var rippleStrokeWidth = 24f
        private set

    constructor(context: Context) : super(context)

    override fun onDraw(canvas: Canvas) {
        // Radius is half the smaller side minus the stroke width; for a 100 x 60 view that is 30 -
        // 24 = 6.
        val radius: Float = Math.min(width, height) / 2f
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            radius - rippleStrokeWidth,
            paint
        )
    }
}
