package com.quadevel.doctor.online.history.erx.ui

/**
 * History modes selectable through the filter chips.
 */
enum class HistoryMode {
    /** Per-consultation prescription history (default). */
    CONSULTATION,

    /** E-RX list. */
    ERX_LIST,
}
