/*
 * Carries what a consultation room needs: its IDs, the history and private-practice flags, payment
 * and patient status, and an optional context, parent class and extras. The nested Builder
 * collects these through chained setters, and build() copies them into the data class.
 * lastPaymentStatus and patientActive are var, so they can still change after building.
 */
package com.quadevel.doctor.consultation.detail.domain.model

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

data class ConsultationRoomData(
    val context: Context?,
    val parentClass: Class<*>?,
    val consultationId: String,
    val conversationId: String,
    val externalId: String,
    val isHistoryChat: Boolean,
    var lastPaymentStatus: String,
    var patientActive: String,
    val isPvtPractice: Boolean,
    val extras: Bundle?
) {

    class Builder {
        private var context: Context? = null
        /**
         * Both IDs must be set before build(). Otherwise, reading them in build() throws
         * UninitializedPropertyAccessException.
         */
        lateinit var consultationId: String
        lateinit var conversationId: String
        private var externalId: String = ""
        private var parentClass: Class<*>? = null
        private var isHistoryChat: Boolean = false
        private var isPvtPractice: Boolean = false
        /**
         * Used when setLastPaymentStatus is never called. The external ID and patient-active text
         * default to empty, and both flags default to false.
         */
        private var lastPaymentStatus: String = "unpaid"
        private var patientActive: String = ""
        private var extras: Bundle? = null

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setConsultationId(consultationId: String): Builder {
            // An empty string throws IllegalArgumentException, so this setter never stores an
            // empty consultation ID.
            require(!TextUtils.isEmpty(consultationId)) { "consultationId must not be null or empty" }
            this.consultationId = consultationId
            return this
        }

        fun setConversationId(conversationId: String): Builder {
            require(!TextUtils.isEmpty(conversationId)) { "conversationId must not be null or empty" }
            this.conversationId = conversationId
            return this
        }

        fun setExternalId(externalId: String): Builder {
            this.externalId = externalId
            return this
        }

        fun setHistoryChat(historyChat: Boolean): Builder {
            isHistoryChat = historyChat
            return this
        }

        fun setPvtPractice(pvtPractice: Boolean): Builder {
            isPvtPractice = pvtPractice
            return this
        }

        fun setLastPaymentStatus(lastPaymentStatus: String): Builder {
            this.lastPaymentStatus = lastPaymentStatus
            return this
        }

        fun setParentClass(parentClass: Class<*>?): Builder {
            this.parentClass = parentClass
            return this
        }

        /**
         * Takes a String, not a Boolean, and stores the text unchanged.
         */
        fun setPatientActive(isPatientActive: String): Builder {
            this.patientActive = isPatientActive
            return this
        }

        /**
         * The Builder is not cleared here, so calling build() again returns a new instance with
         * the same values.
         */
        fun build(): ConsultationRoomData {
            return ConsultationRoomData(
                context,
                parentClass,
                consultationId,
                conversationId,
                externalId,
                isHistoryChat,
                lastPaymentStatus,
                patientActive,
                isPvtPractice,
                extras
            )
        }
    }
}
