/*
 * Puts the chip row inside a ComposeView, keeping the selection in this host and setting new
 * content whenever the selection changes. The selection starts at CLOSED, and nothing shows until
 * render is first called.
 */
package com.quadevel.doctor.online.history.ui

import androidx.compose.ui.platform.ComposeView

/**
 * Hosts [HistoryStatusFilterChips] inside a [ComposeView].
 *
 * Holds the currently selected [HistoryStatusFilter] and notifies the listener when the user selects a new status.
 */
class HistoryStatusFilterChipsHost(
    private val composeView: ComposeView,
) {

    fun interface OnSelectListener {
        fun onSelected(status: HistoryStatusFilter)
    }

    private var currentSelected: HistoryStatusFilter = HistoryStatusFilter.CLOSED
    private var listener: OnSelectListener? = null

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        listener = onSelectListener
    }

    /**
     * Repeating the current status does nothing; a change made here re-renders but never notifies
     * the listener.
     */
    fun setSelectedStatus(status: HistoryStatusFilter) {
        if (currentSelected == status) return
        currentSelected = status
        render()
    }

    fun render() {
        // A tap on a different chip stores it, re-renders, then notifies the listener; a tap on
        // the current chip is ignored.
        composeView.setContent {
            HistoryStatusFilterChips(
                selected = currentSelected,
                onSelect = { newStatus ->
                    if (newStatus == currentSelected) return@HistoryStatusFilterChips
                    currentSelected = newStatus
                    render()
                    listener?.onSelected(newStatus)
                },
            )
        }
    }
}
