/*
 * Drains queued repeat-prescription validity records one by one and saves each to
 * erxValidityStore. The pendingInfo entry is removed whether the save succeeds or throws.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.eprescription.domain.model.ErxValidityInfo
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

private suspend fun SummaryViewModel.writeQueuedRepeatRecords(queue: Channel<Pair<String, ErxValidityInfo>>) {
    for ((recordId, info) in queue) {
        try {
            erxValidityStore.save(recordId, info)
        } catch (e: Exception) {
            Timber.e(e, "repeat-rx: save failed")
        } finally {
            pendingInfo.remove(recordId, info)
        }
    }
}
