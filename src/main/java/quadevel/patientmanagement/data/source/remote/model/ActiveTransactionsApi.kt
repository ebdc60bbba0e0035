/*
 * Holds the list that Gson parses from the JSON "result" array.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class ActiveTransactionsApi(
    @SerializedName("result")
    val result: List<TransactionListApi>
) {

}
