package com.quadevel.microplatform.nativemodule.navigation

/**
 * Bridge to the toolbar UI driven by [NavigationModule].
 */
interface NavigationUiDelegate {
    /** `navigation.set_header`'s `title`. */
    fun setTitle(title: String)

    /** `navigation.set_header`'s `subtitle`. */
    fun setSubtitle(subtitle: String)

    /** `navigation.set_show_toolbar` — true shows the toolbar, false hides it. */
    fun setToolbarVisible(visible: Boolean)

    /**
     * `navigation.set_toolbar_action` — both params non-null, or both null
     * ("icon_url and web_event_name go together", enforced by [NavigationModule]).
     */
    fun setToolbarAction(iconUrl: String?, webEventName: String?)
}
