package com.quadevel.doctor.online.history.erx.ui

import androidx.compose.ui.platform.ComposeView

/**
 * Hosts the Consultation / E-RX List chips. Renders [HistoryFilterChips]
 * via Compose inside the given [ComposeView].
 */
class HistoryFilterChipsHost(
    private val composeView: ComposeView,
) {

    fun interface OnSelectListener {
        fun onSelect(mode: HistoryMode)
    }

    private var listener: OnSelectListener? = null
    private var currentSelected: HistoryMode = HistoryMode.CONSULTATION

    fun render() {
        composeView.setContent {
            HistoryFilterChips(
                selected = currentSelected,
                onSelect = ::onModeSelected,
            )
        }
    }

    private fun onModeSelected(newMode: HistoryMode) {
        // Re-selecting the current mode does nothing: there is no re-render and no listener call.
        if (newMode == currentSelected) return
        currentSelected = newMode
        // currentSelected is a plain field rather than Compose state, so the content is set again
        // to show the new highlight before the listener runs.
        render()
        listener?.onSelect(newMode)
    }

    fun setListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /**
     * Syncs the highlighted chip programmatically without notifying the listener.
     */
    fun setSelectedMode(mode: HistoryMode) {
        if (currentSelected == mode) return
        currentSelected = mode
        render()
    }

}
