package com.quadevel.transporter.errorevent.model

import com.google.gson.annotations.SerializedName
import com.quadevel.transporter.errorevent.events.ServiceType

/**
 * This class is for internal use only. It handles payload of Transaction events. It is
 * mapped to data key in the json object.
 */
data class TransactionData(
    @ServiceType.Companion.Service
    @SerializedName("service_type")
    private val serviceType: String,
    @SerializedName("txn_id")
    private val txnId: String,
    @SerializedName("txn_state")
    private val txnState: String,
    @SerializedName("patient_id")
    private val patientId: String
)
