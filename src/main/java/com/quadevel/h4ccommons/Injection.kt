package com.quadevel.h4ccommons

import com.quadevel.h4ccommons.configui.data.remote.network.ConfigUiNetworkService

/**
 * Container for singletons.
 */
object Injection {
    /**
     * Provides the config UI network API.
     */
    fun getConfigUiApi(): ConfigUiNetworkService.ConfigUiNetworkApi {
        // Delegates to ConfigUiNetworkService on each call; this object keeps no reference of its
        // own.
        return ConfigUiNetworkService.getApi()
    }

}
