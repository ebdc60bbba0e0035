/*
 * Builds a "transaction" JSON tree from a service type, a transaction id, a state and a patient
 * id, all kept as plain strings.
 */
package com.quadevel.transporter.errorevent.events

import com.google.gson.JsonElement
import com.quadevel.transporter.Event
import com.quadevel.transporter.errorevent.model.Content
import com.quadevel.transporter.errorevent.model.TransactionData

/**
 * Creates Transaction event to be sent through transporter
 */
class TransactionEvent(
    @ServiceType.Companion.Service
    @Transient
    private var serviceType: String,
    @Transient
    private var txnTd: String,
    @Transient
    private var txnState: String,
    @Transient
    private var patientId: String
) : Event() {

    /**
     * txnTd is written under the key "txn_id"; the Service annotation on serviceType is checked
     * only at compile time.
     */
    override fun toJson(): JsonElement = gsonObject.toJsonTree(
        Content(
            "transaction",
            data = TransactionData(serviceType, txnTd, txnState, patientId)
        )
    )
}
