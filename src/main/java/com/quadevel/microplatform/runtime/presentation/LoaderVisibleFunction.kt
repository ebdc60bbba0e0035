/*
 * Adapts the view model's setLoaderVisible into a plain (Boolean) -> Unit callback.
 */
package com.quadevel.microplatform.runtime.presentation

internal class LoaderVisibleFunction(private val receiver: MicroAppHostViewModel) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        receiver.setLoaderVisible(visible)
    }
}
