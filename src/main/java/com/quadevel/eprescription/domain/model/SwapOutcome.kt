/*
 * Tracks one product swap's ids, optional names and entry source. Only finalState is mutable, so
 * it can change after creation.
 */
package com.quadevel.eprescription.domain.model

/**
 * Outcome of one substitution session, keyed by "original:substitute".
 */
data class SwapOutcome(
    val originalProductId: String,
    val originalProductName: String?,
    val substituteProductId: String,
    val substituteProductName: String?,
    val entrySource: String,
    var finalState: State,
) {
    enum class State(val value: String) {
        ACCEPTED("accepted"), REVERTED("reverted"), DELETED("deleted")
    }

    /**
     * Original "A1" with substitute "B2" yields "A1:B2".
     */
    val pairKey: String get() = "$originalProductId:$substituteProductId"
}
