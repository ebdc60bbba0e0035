/*
 * One transaction row with patient_id, service_type and service_status, held as private non-null
 * strings that Kotlin callers must all supply.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class TransactionListApi(

    @SerializedName("patient_id")
    private var patientId: String,

    @SerializedName("service_type")
    private var serviceType: String,

    @SerializedName("service_status")
    private var serviceStatus: String
)
