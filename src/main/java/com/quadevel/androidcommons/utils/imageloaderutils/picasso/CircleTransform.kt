package com.quadevel.androidcommons.utils.imageloaderutils.picasso

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

/**
 * This class is responsible for applying the circle transformation.
 *
 * This way normal image can be displayed as fully circular image
 */
class CircleTransform: Transformation {

    /**
     * override default transformation key with circle
     *
     * @return String as circle
     */
    override fun key(): String = "circle"

    /**
     * This whole function will convert the normal bitmap to circular bitmap
     *
     * @param source as the original bitmap
     *
     * @return circular bitmap out of source bitmap
     */
    override fun transform(source: Bitmap): Bitmap {
        // The shorter side becomes the square. For 400x300, size is 300, x is 50 and y is 0,
        // giving a centered 300x300 crop.
        val size = min(source.width, source.height)

        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)

        // if the squared bitmap is a new bitmap, the original bitmap is no longer needed
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, source.config ?: Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        val paint = Paint()
        paint.shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true

        // The circle is inscribed in the square, e.g. radius 150 for size 300. Pixels outside it
        // stay transparent.
        val radius = size.toFloat()/2
        canvas.drawCircle(radius, radius, radius, paint)

        // Picasso expects the input to be recycled when a new bitmap is returned. When the crop
        // was the source itself, this is where the source gets recycled.
        squaredBitmap.recycle()

        return bitmap
    }
}
