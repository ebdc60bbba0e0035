/*
 * Bundles a context, several identifier and status strings, a private-practice flag and an
 * optional source and bundle into one immutable value. The nested builder holds the same fields
 * privately, and build() copies them into a new instance.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.os.Bundle

class IntentBuilderForConsultation(
    val context: Context,
    val consultationId: String,
    val conversationId: String,
    val externalId: String,
    val lastPaymentStatus: String,
    val patientActive: String,
    val isPvtPractice: Boolean,
    val source: String?,
    val bundle: Bundle?,
) {
    /**
     * The fields are private and no setters are shown, so their values come only from the
     * constructor.
     */
    data class IntentBuilder(
        private var context: Context,
        private var consultationId: String,
        private var conversationId: String,
        private var externalId: String,
        private var lastPaymentStatus: String,
        private var patientActive: String,
        private var isPvtPractice: Boolean,
        private var source: String?,
        private var bundle: Bundle?,
    ) {
        /**
         * Arguments are passed by position, so reordering same-typed String parameters in either
         * constructor would silently swap their values.
         */
        fun build(): IntentBuilderForConsultation {
            return with(this) {
                IntentBuilderForConsultation(
                    context,
                    consultationId,
                    conversationId,
                    externalId,
                    lastPaymentStatus,
                    patientActive,
                    isPvtPractice,
                    source,
                    bundle,
                )
            }
        }
    }
}
