package com.quadevel.eprescription.domain.model

/**
 * Groups swap session tracking state.
 */
data class SwapSessionState(
    val revertedPairIds: Set<String> = mutableSetOf(),
    val savedReportedPairIds: Set<String> = mutableSetOf(),
    val ledger: Map<String, SwapOutcome> = linkedMapOf(),
)
