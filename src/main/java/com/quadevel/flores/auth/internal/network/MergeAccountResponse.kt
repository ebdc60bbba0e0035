/*
 * Holds a response's message, error code and status as mutable nullable strings, with equality,
 * hashing and printing over all three.
 */
package com.quadevel.flores.auth.internal.network

internal class MergeAccountResponse(
    var message: String? = null,
    var errorCode: String? = null,
    var status: String? = null
    ) {
    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance;
     * two null fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as MergeAccountResponse

        if (message != other.message) return false
        if (errorCode != other.errorCode) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Folds the three field hashes with multiplier 31 and uses 0 for null, e.g. all three null
     * gives 0.
     */
    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MergeAccountResponse(message=$message, errorCode=$errorCode, status=$status)"
    }
}
