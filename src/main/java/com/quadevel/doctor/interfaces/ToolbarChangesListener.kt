package com.quadevel.doctor.interfaces

/**
 * Shows or hides the toolbar actions of the host screen.
 */
interface ToolbarChangesListener {
    fun hideToolbarActions()
    fun showToolbarActions()
}
