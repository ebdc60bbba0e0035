package com.quadevel.androidcommons.injectionlog.data

/** Source values for an injection log. */
internal object InjectionLogSource {
    /**
     * These strings are sent as the request body's source; renaming one changes what is sent.
     */
    const val WIDGET = "widget"

    const val DETAILS = "details"

    const val CHAT = "chat"
}
