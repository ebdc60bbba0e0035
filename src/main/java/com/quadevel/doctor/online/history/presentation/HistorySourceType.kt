package com.quadevel.doctor.online.history.presentation

/**
 * Determines which data source the history screen uses.
 */
enum class HistorySourceType {
    /** Used for online consultation doctors; results follow the selected status filter. */
    ONLINE,
    /** Used for all other doctors; the status filter does not apply. */
    NON_ONLINE_UNAFFECTED,
}
