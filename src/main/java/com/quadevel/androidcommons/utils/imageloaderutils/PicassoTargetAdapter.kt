package com.quadevel.androidcommons.utils.imageloaderutils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * This class delegates the callback of Picasso's library to [IImageLoader.Target]
 */
class PicassoTargetAdapter(private val target: IImageLoader.Target) : Target {

    /**
     * This functions will be called when image loading failed
     *
     * @param e as failure exception
     * @param errorDrawable which should be rendered over the view
     */
    override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) =
        target.onBitmapFailed(e, errorDrawable)

    /**
     * This function will be called when image loading is completed
     *
     * @param bitmap which is formed after loading the image
     * @param from LoadedFrom enum which denotes from where the image is loaded
     */
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) =
        target.onBitmapLoaded(bitmap, from.to())

    /**
     * [IImageLoader.Target] has no placeholder callback, so there is nothing to pass on.
     */
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit

    // convert picasso's loadfrom to our own loadfrom enum
    private fun Picasso.LoadedFrom.to(): IImageLoader.LoadedFrom = when (this) {
        // One-to-one mapping of Picasso's three sources. As an expression this when must be
        // exhaustive, so a new Picasso value fails to compile until it is mapped here.
        Picasso.LoadedFrom.DISK -> IImageLoader.LoadedFrom.DISK
        Picasso.LoadedFrom.MEMORY -> IImageLoader.LoadedFrom.MEMORY
        Picasso.LoadedFrom.NETWORK -> IImageLoader.LoadedFrom.NETWORK
    }
}
