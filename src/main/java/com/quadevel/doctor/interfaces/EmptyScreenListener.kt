package com.quadevel.doctor.interfaces

/**
 * Shows the empty state of a list with the given text.
 */
interface EmptyScreenListener {
    fun showEmptyText(text: String)
}
