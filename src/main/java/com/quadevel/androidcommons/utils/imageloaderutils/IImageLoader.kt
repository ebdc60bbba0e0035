package com.quadevel.androidcommons.utils.imageloaderutils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * The calls chain fluently: load, placeholder, error, resize and format each return the loader.
 * into ends the chain and returns nothing.
 */
interface IImageLoader {

    /**
     * Defines formats for images.
     */
    object Formats {
        /**
         * The raw strings are private. Callers read them through the getters below and wrap them
         * in Configurations.FormatConfig.
         */
        private const val FORMAT_CENTER_CROP = "centercrop"
        private const val FORMAT_FIT_CENTER = "fitcenter"
        private const val FORMAT_CENTER_INSIDE = "centerinside"
        private const val FORMAT_FIT = "fit"

        /**
         * @return format Crop the image so as to fill the image size
         */
        val centerCrop: String
            get() = FORMAT_CENTER_CROP

        /**
         * @return format Scale down the image to fit the image size
         */
        val fitCenter: String
            get() = FORMAT_FIT_CENTER

        /**
         * @return format Scale down the image to fit the image size
         */
        val centerInside: String
            get() = FORMAT_CENTER_INSIDE

        /**
         * @return format Scale down/up image to a specific size
         */
        val fit: String
            get() = FORMAT_FIT
    }

    /**
     * Defines an image loading callback.
     */
    interface IImageLoaderCallback {
        /**
         * Invoke when data loading was unsuccessful due to some error
         */
        fun onError(exception: Exception?)

        /**
         * Invoke when data is successfully loaded
         */
        fun onSuccess()
    }

    /**
     * Defines a target for loading images.
     */
    interface Target {
        /**
         * Callback when an image has been loaded.
         *
         * @param bitmap The loaded [Bitmap]. Do not recycle this bitmap.
         * @param from   The location the image was found on.
         */
        fun onBitmapLoaded(bitmap: Bitmap, from: LoadedFrom)

        /**
         * Callback indicating the image could not be successfully loaded.
         *
         * @param exception The exception object explaining the cause of the failed loading.
         * @param errorDrawable The error drawable.
         */
        fun onBitmapFailed(exception: Exception, errorDrawable: Drawable?)
    }

    /**
     * Describes where the image was loaded from.
     */
    enum class LoadedFrom(private val debugColor: Int) {
        /**
         * Each source keeps a private debug colour: green for memory, blue for disk and red for
         * network.
         */
        MEMORY(Color.GREEN),
        DISK(Color.BLUE),
        NETWORK(Color.RED)
    }

    /**
     * Defines a policy for skipping the memory cache.
     */
    enum class MemoryPolicy {
        /**
         * Skips memory cache lookup.
         */
        NO_CACHE,

        /**
         * Skips storing the final result into memory cache.
         */
        NO_STORE
    }

    /**
     * @param path : The path of the image to be loaded
     */
    fun load(path: String): IImageLoader

    /**
     * @param config : Takes the drawable resource or drawable for the place holder
     * image.
     */
    fun placeholder(config: Configurations.PlaceHolderUrlConfig): IImageLoader

    /**
     * @param config : Takes the drawable resource or drawable for the
     * error image.
     */
    fun error(config: Configurations.ErrorUrlConfig): IImageLoader

    /**
     * @param config :sets the height and width of the image.
     */
    fun resize(config: Configurations.DimenConfigs): IImageLoader

    /**
     * @param config :sets the format of the image.
     */
    fun format(config: Configurations.FormatConfig): IImageLoader

    /**
     * @param target: The ImageView on which the image is displayed
     */
    fun into(target: ImageView)
}
