package com.quadevel.androidcommons.deeplink

/**
 * Class describing a deep link route.
 *
 * Provides a route (uri) and the corresponding [DeepLinkHandler] class that handles the route.
 */
class DeepLinkEntry
    /**
     * Java callers get a two-argument constructor, which uses the allow-all default interceptor.
     */
    @JvmOverloads
    constructor(
        private val uri: String,
        private val handlerClass: DeepLinkHandler,
        private val interceptor: DeepLinkInterceptor = DeepLinkInterceptor(),
    ) {
        fun getHandlerClass(): DeepLinkHandler {
            return handlerClass
        }

        fun getInterceptor(): DeepLinkInterceptor {
            return interceptor
        }
    }
