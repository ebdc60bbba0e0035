/*
 * Declares a single callback invoked once a toolbar has been updated.
 */
package com.quadevel.eprescription.ui.activity

interface ToolbarUpdateCallback {
    fun onToolbarUpdated()
}
