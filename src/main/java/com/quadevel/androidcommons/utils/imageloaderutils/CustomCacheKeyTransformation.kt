package com.quadevel.androidcommons.utils.imageloaderutils

import android.graphics.Bitmap
import com.squareup.picasso.Transformation

/**
 * A transformation for key of the resource
 *
 * @param url Url of the image
 * For extracting unique key
 */
class CustomCacheKeyTransformation(
    private val url: String
) : Transformation {
    override fun key(): String {
        // Cuts everything from "?Expires" on, so URLs that differ only after that marker share one
        // cache key. A URL without the marker is used whole.
        return stripExpires(url)
    }

    override fun transform(source: Bitmap): Bitmap {
        // Returns the bitmap unchanged. This class only changes the key.
        return source
    }

    private fun stripExpires(s: String): String {
        return s.substringBefore("?Expires")
    }
}
