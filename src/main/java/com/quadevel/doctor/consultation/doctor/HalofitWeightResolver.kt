/*
 * Returns the user's latest logged weight from the health logs, or null if none can be used. For
 * example, "72.5" is returned, while "n/a" gives null.
 */
package com.quadevel.doctor.consultation.doctor

import timber.log.Timber

internal suspend fun DoctorConsultationService.APIService.resolveHalofitLoggedWeight(userId: String): String? =
    try {
        // only a numeric logged weight replaces the consultation weight
        getHealthLogs(userId, "weight").currentValue?.takeIf { it.toDoubleOrNull() != null }
    } catch (t: Throwable) {
        // Any thrown error is logged and turned into null instead of being passed on.
        Timber.e(t, "resolveHalofitLoggedWeight: health log fetch failed, keeping consultation weight")
        null
    }
