package com.quadevel.androidcommons.utils.imageloaderutils.picasso

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * This class is responsible for applying the rounded corner transformation.
 *
 * This way normal image can be displayed with rounded corners
 */
class RoundedTransformation(
    /**
     * Corner radius and inset, in pixels. With both at 0, the rect covers the whole bitmap with
     * square corners.
     */
    private val radius: Int = 0,
    private val margin: Int = 0,
): Transformation {

    /**
     * override default transformation key with rounded, radius and margin
     *
     * @return String as rounded(radius=R, margin=M)
     */
    override fun key(): String = "rounded(radius=$radius, margin=$margin)"

    /**
     * This whole function will convert the normal bitmap to corner rounded bitmap
     *
     * @param source as the original bitmap
     *
     * @return corner rounded bitmap out of source bitmap
     */
    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // Inset by margin on every side. For 200x100 with margin 10 the rect is (10, 10, 190, 90),
        // leaving the border transparent.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (source.width - margin).toFloat(), (source.height - margin).toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        // createBitmap above always gives a new bitmap, so the source is recycled here as Picasso
        // expects of transformations.
        if (source != output) {
            source.recycle()
        }

        return output
    }
}
