package com.quadevel.androidcommons.deeplink

/**
 * Routes a deep link string, whole, to the first registered handler that can handle it and whose
 * interceptor lets it through. [InternalDeepLinkDispatcher] routes by the link's parsed params.
 */
class DeepLinkDispatcher private constructor() {

    /**
     * @return true when a handler took the link
     */
    fun dispatch(deepLinkUri: String): Boolean {
        for (entry in DeepLinkRegistry.getInstance().getDeepLinkEntries()) {
            if (entry.getHandlerClass().canHandle(deepLinkUri) && entry.getInterceptor().intercept(deepLinkUri)) {
                entry.getHandlerClass().handle(deepLinkUri)
                return true
            }
        }
        return false
    }

    companion object {
        private val INSTANCE = DeepLinkDispatcher()

        @JvmStatic
        fun getInstance(): DeepLinkDispatcher = INSTANCE
    }
}
