package com.quadevel.androidcommons.utils.imageloaderutils

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.DrawableRes

/**
 * Only CallbackConfig, DimenConfigs and FormatConfig extend the sealed class. The other nested
 * classes are standalone holders.
 */
sealed class Configurations {

    /**
     * Object for configuring error image.
     */
    class ErrorUrlConfig(
        @DrawableRes val imageSrc: Int = 0,
        val imgDrawable: Drawable? = null
    )

    /**
     * Holds the callback notified about the image loading result.
     */
    class CallbackConfig protected constructor() : Configurations() {
        /**
         * The setter is private and the constructor protected. Reading callback before it is
         * assigned throws UninitializedPropertyAccessException.
         */
        lateinit var callback: IImageLoader.IImageLoaderCallback
            private set
    }

    /**
     * Object for configuring placeholder image.
     */
    class PlaceHolderUrlConfig(
        @DrawableRes val imageSrc: Int = 0,
        val imgDrawable: Drawable? = null
    )

    /**
     *  Object for configuring image size
     */
    class DimenConfigs(val height: Int, val width: Int) :
        Configurations()

    /**
     *  Object for formatting image
     */
    class FormatConfig(val format: String) : Configurations()

    /**
     *  Object for image url
     */
    class ImageUrlConfig(
        val url: String = "",
        @DrawableRes val imageSrc: Int = 0,
        val imageUri: Uri? = null
    )
}
