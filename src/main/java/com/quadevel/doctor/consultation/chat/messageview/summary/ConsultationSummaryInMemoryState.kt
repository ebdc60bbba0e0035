/*
 * Holds a process-wide, thread-safe map from Long keys to per-key maps of Long-to-Boolean flags.
 */
package com.quadevel.doctor.consultation.chat.messageview.summary

import java.util.concurrent.ConcurrentHashMap

object ConsultationSummaryInMemoryState {
    private val roomToMessageState: MutableMap<Long, MutableMap<Long, Boolean>> = ConcurrentHashMap()
}
