package com.quadevel.prodconfig

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the app's process lifecycle: each time the app comes to the foreground the remote
 * config is fetched again.
 */
class ProductConfigLifeCycleListener(private val productConfig: ProductConfig) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        productConfig.fetchAppConfig()
    }
}
