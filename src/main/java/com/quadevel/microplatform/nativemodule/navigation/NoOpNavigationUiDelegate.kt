/*
 * Implements every NavigationUiDelegate call with an empty body, so NavigationModule's requests
 * still validate and succeed without any toolbar change.
 */
package com.quadevel.microplatform.nativemodule.navigation

/** [NavigationUiDelegate] that ignores every call. */
class NoOpNavigationUiDelegate : NavigationUiDelegate {
    override fun setTitle(title: String) = Unit
    override fun setSubtitle(subtitle: String) = Unit
    override fun setToolbarVisible(visible: Boolean) = Unit
    override fun setToolbarAction(iconUrl: String?, webEventName: String?) = Unit
}
