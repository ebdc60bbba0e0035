package com.quadevel.androidcommons.injectionlog.data

import com.quadevel.androidcommons.arch.UCError

/**
 * Result of saving an injection log entry.
 */
internal sealed class InjectionSaveOutcome {

    data class Failure(
        val error: UCError,
        val isClientContractBug: Boolean = false,
    ) : InjectionSaveOutcome()

    data class FeatureDisabled(
        val error: UCError,
    ) : InjectionSaveOutcome()

    /**
     * response is null exactly when isDuplicate is true.
     */
    data class Success(
        val response: InjectionLogResponseApi?,
        val isDuplicate: Boolean = false,
    ) : InjectionSaveOutcome()
}

/**
 * Maps the error of a save call to an [InjectionSaveOutcome] by its error code.
 */
internal fun UCError?.toSaveOutcome(isReSync: Boolean): InjectionSaveOutcome {
    // A null error becomes a default UCError so every outcome still carries one, while the code
    // match below still sees null and falls to the last branch.
    val error = this ?: UCError()
    return when (this?.code) {
        // The injection log is switched off.
        "3114" -> InjectionSaveOutcome.FeatureDisabled(error)
        // The request itself is wrong on the client side.
        "3118" -> InjectionSaveOutcome.Failure(error, isClientContractBug = true)
        "3102" -> {
            // The entry already exists: a failure during a re-sync, otherwise already saved.
            if (isReSync) {
                InjectionSaveOutcome.Failure(error)
            } else {
                // Outside a re-sync a duplicate counts as saved, but with no response body.
                InjectionSaveOutcome.Success(response = null, isDuplicate = true)
            }
        }
        // Any other code, or no error at all.
        else -> InjectionSaveOutcome.Failure(error)
    }
}
