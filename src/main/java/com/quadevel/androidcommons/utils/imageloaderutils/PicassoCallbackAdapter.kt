package com.quadevel.androidcommons.utils.imageloaderutils

import com.squareup.picasso.Callback

/**
 * This class basically delegates the callback of Picasso's library to [IImageLoader.Callback]
 */
class PicassoCallbackAdapter(private val callbackConfig: Configurations.CallbackConfig) : Callback {

    /**
     * This method will be called when error occurred during the entire image loading process
     *
     * This way, the information can be passed to listeners on failure
     *
     */
    override fun onError(e: Exception?) = callbackConfig.callback.onError(e)

    /**
     * This method will be called when the image loading succeeded
     *
     * This way, it is easy to notify the listeners that they can start with other UI task where they can bitmap/imageloadig related stuff
     *
     */
    override fun onSuccess() = callbackConfig.callback.onSuccess()
}
