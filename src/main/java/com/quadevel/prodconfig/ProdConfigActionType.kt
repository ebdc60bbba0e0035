package com.quadevel.prodconfig

import com.quadevel.androidcommons.action.ActionType

/**
 * Actions the product config hands to the app's action executor.
 */
enum class ProdConfigActionType : ActionType {

    /**
     * The remote config could not be fetched; the bundle carries the HTTP status, and the app
     * error code and message when the server gave them.
     */
    CONFIG_API_ERROR {
        override fun resolve(): ActionType {
            return this
        }
    };

    abstract override fun resolve(): ActionType
}
