package com.quadevel.doctor.consultation.chat.listeners

/**
 * Toolbar state changes of the chat screen that the hosting screen reacts to.
 */
internal interface ToolbarViewChangeListener {
    /**
     * Called before the toolbar is rebuilt, so every toolbar state returns to its default.
     */
    fun onToolbarReset()

    /**
     * Called when the toolbar is closed.
     */
    fun onToolbarClosed()
}
