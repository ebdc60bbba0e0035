package com.quadevel.doctor.interfaces

/**
 * Shows or hides the toolbar actions of the host screen and sets its title.
 */
interface ToolbarChangesListener {
    fun hideToolbarActions()
    fun showToolbarActions()
    fun updateTitle(title: String)
}
