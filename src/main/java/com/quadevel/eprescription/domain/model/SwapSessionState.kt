package com.quadevel.eprescription.domain.model

/**
 * Groups swap session tracking state.
 */
data class SwapSessionState(
    val revertedPairIds: MutableSet<String> = mutableSetOf(),
    val savedReportedPairIds: MutableSet<String> = mutableSetOf(),
    val ledger: MutableMap<String, SwapOutcome> = linkedMapOf(),
)
