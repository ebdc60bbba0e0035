package com.quadevel.androidcommons.deeplink

/**
 * Abstraction of a class to intercept deep link and to decide if it's not feasible to execute the deep link
 * <p>
 * Extending this class can be helpful to cope with different use cases
 */
open class DeepLinkInterceptor {

    /**
     * Checks whether the deep link may be executed
     *
     * @param deepLinkUri uri string used for taking the decision for intercepting the deep link
     * @return true if the deep link may be executed; the default allows all
     */
    open fun intercept(deepLinkUri: String): Boolean {
        // Returning false blocks the link. Entries built without a custom interceptor use this
        // default, so they are never blocked.
        return true
    }

    /**
     * Checks whether the deep link may be executed
     *
     * @param deepLinkMap containing the parameters for the deep link
     * @return true if the deep link may be executed; the default allows all
     */
    open fun interceptParams(deepLinkMap: Map<String, String>): Boolean {
        // The map-based check has the same allow-all default, so blocking requires an override
        // here too.
        return true
    }
}
