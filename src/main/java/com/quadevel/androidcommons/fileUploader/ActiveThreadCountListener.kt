package com.quadevel.androidcommons.fileUploader

/**
 * Listener for active thread count events
 */
interface ActiveThreadCountListener {
    /**
     * The callback carries no arguments, only the fact that the count changed.
     */
    fun onActiveThreadCountChanged()
}
