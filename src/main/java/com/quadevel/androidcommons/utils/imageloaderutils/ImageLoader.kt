package com.quadevel.androidcommons.utils.imageloaderutils

/**
 * Factory for creating image loader instances.
 */
class ImageLoader {
  companion object {
    /**
     *  Creates an imageloader for Picasso
     */
    fun create(): PicassoImageLoader {
      // Returns a new PicassoImageLoader on every call. No instance is cached here.
      return PicassoImageLoader()
    }
    }
    }
