package com.quadevel.androidcommons.utils.imageloaderutils

import android.widget.ImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import timber.log.Timber

/**
 * Builds one Picasso request across chained calls. The fit/resize flags are only ever set and
 * never cleared, so they carry over if an instance is reused.
 */
class PicassoImageLoader : IImageLoader {

    /**
     * Null until load(imageUrlConfig) yields a request. While it is null, every builder call and
     * into() does nothing.
     */
    private var requestCreator: RequestCreator? = null

    private val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    // track whether fit() or resize() was called, since Picasso disallows combining them;
    // the second call is ignored with a warning
    private var isFitRequested: Boolean = false
    private var isResizeRequested: Boolean = false

    /**
     * This whole function just add transformation which will override default cache key
     *
     * @param url used as the cache key of the image
     *
     * @return this [IImageLoader]
     */
    override fun load(url: String): IImageLoader {
        // Needs a request from load(imageUrlConfig) first. The url becomes the transformation's
        // key, which Picasso folds into the cache key.
        this.requestCreator = this.requestCreator?.transform(CustomCacheKeyTransformation(url))
        return this
    }

    /**
     * Loads the imageurl into the respective imageview
     *
     * @param imageView on which the image has to be loaded
     */
    override fun into(imageView: ImageView) = this.requestCreator?.into(imageView) ?: Unit

    /**
     * This function applies error image support for resource and drawable
     *
     * @param errorUrlConfig on which the configuration has to be applied
     *
     * @return this [IImageLoader]
     */
    override fun error(errorUrlConfig: Configurations.ErrorUrlConfig): IImageLoader {
        requestCreator = requestCreator?.applyErrorConfig(errorUrlConfig)
        return this
    }

    override fun format(formatConfig: Configurations.FormatConfig): IImageLoader {
        when (formatConfig.format) {
            IImageLoader.Formats.centerCrop -> {
                // RequestCreator options change the same instance and return it, so the result
                // need not be reassigned.
                requestCreator?.centerCrop()
            }

            IImageLoader.Formats.fitCenter -> {
                // Whichever of fit and resize comes first wins. After resize, only centerInside is
                // applied, within the resize bounds.
                if (isResizeRequested) {
                    Timber.w("PicassoImageLoader: ignoring fit() - resize() was already requested on this request and Picasso disallows combining them")
                    requestCreator?.centerInside()
                    return this
                }

                // Set before fit() so that a later resize call is refused.
                isFitRequested = true
                requestCreator?.fit()?.centerInside()
            }

            IImageLoader.Formats.centerInside -> {
                requestCreator?.centerInside()
            }

            IImageLoader.Formats.fit -> {
                if (isResizeRequested) {
                    Timber.w("PicassoImageLoader: ignoring fit() - resize() was already requested on this request and Picasso disallows combining them")
                    return this
                }

                isFitRequested = true
                requestCreator?.fit()
            }
        }
        return this
    }

    /**
     * This function applies place holder image support for resource and drawable
     *
     * @param placeHolderUrlConfig on which the configuration has to be applied
     *
     * @return this [IImageLoader]
     */
    override fun placeholder(placeHolderUrlConfig: Configurations.PlaceHolderUrlConfig): IImageLoader {
        requestCreator = requestCreator?.applyPlaceHolderConfig(placeHolderUrlConfig)
        return this
    }

    /**
     * This function resizes the loaded image to given dimension
     *
     * @param dimenConfigs which holds width and height
     *
     * @return this [IImageLoader]
     */
    override fun resize(dimenConfigs: Configurations.DimenConfigs): IImageLoader {
        // Mirrors the fit guard: once fit is requested, these dimensions are dropped.
        if (isFitRequested) {
            Timber.w("PicassoImageLoader: ignoring resize(%d, %d) - fit() was already requested on this request and Picasso disallows combining them", dimenConfigs.width, dimenConfigs.height)
            return this
        }

        isResizeRequested = true
        requestCreator?.resize(dimenConfigs.width, dimenConfigs.height)
        return this
    }

    /**
     * This function applies the configurations
     *
     * If both url and resource id passed, then resource id will be considered as more priority
     *
     * @param imageUrlConfig which holds imageurl/resource id /uri from where image has to be loaded
     *
     * @return this [IImageLoader]
     */
    fun load(imageUrlConfig: Configurations.ImageUrlConfig): IImageLoader {
        val picasso: Picasso = Picasso.get()

        // The current creator is passed in so it is kept when the config names no source. Any
        // source found starts a new request and drops options set earlier, so call this before the
        // other builders.
        requestCreator = picasso.applyImageUrlConfig(imageUrlConfig, requestCreator)
        return this
    }

    /**
     * This whole function just handles error config
     *
     * Image can be specified using image resource id or using drawable
     *
     * @receiver basic config holder
     * @param config error config which needs to be added to the receiver
     *
     * @return the receiver with error config
     */
    private fun RequestCreator.applyErrorConfig(config: Configurations.ErrorUrlConfig): RequestCreator {
        // A resource id of 0 means none is set. The drawable is applied only when no resource id is set.
        if (config.imageSrc != 0) {
            this.error(config.imageSrc)
        } else {
            config.imgDrawable?.let { this.error(it) }
        }

        return this
    }

    /**
     * This whole function just handles placeholder config
     *
     * Image can be specified using image resource id or using drawable
     *
     * @receiver basic config holder
     * @param config placeholder config which needs to be added to the receiver
     *
     * @return the receiver with placeholder config
     */
    private fun RequestCreator.applyPlaceHolderConfig(config: Configurations.PlaceHolderUrlConfig): RequestCreator {
        // A resource id of 0 means none is set. The drawable is applied only when no resource id is set.
        if (config.imageSrc != 0) {
            this.placeholder(config.imageSrc)
        } else {
            config.imgDrawable?.let { this.placeholder(it) }
        }

        return this
    }

    /**
     * This whole function handles load config
     *
     * Priority will be assigned in the following way:
     *
     * 1. Uri will be considered first
     * 2. Resource Id will be considered second
     * 3. Url will be considered third
     *
     * @param creator base config from which load has to be initiated
     * @param config load config
     *
     * @return [creator] with load config
     */
    private fun Picasso.applyImageUrlConfig(config: Configurations.ImageUrlConfig?, creator: RequestCreator?): RequestCreator? {
        var result = creator
        // A null config returns the creator unchanged.
        config?.let {
            // Later sources overwrite earlier ones: url, then resource id, then uri, which returns
            // at once. With both url and resource id set, the resource id is loaded.
            if (!it.url.isNullOrEmpty()) {
                // This is only a breadcrumb log, attached to any later crash report.
                firebaseCrashlytics.log("picasso config url is ${config.url}")

                result = load(it.url)
            }

            if (config.imageSrc != 0) {
                firebaseCrashlytics.log("picasso config imageSrc is ${config.imageSrc}")

                result = load(it.imageSrc)
            }

            config.imageUri?.let { uri ->
                firebaseCrashlytics.log("picasso config uri is $uri and path is ${uri.path}")

                return load(uri)
            }
        }

        return result
    }
}
