/*
 * Defines a serializable questionnaire entry that Gson maps from JSON.
 */
package quadevel.patientmanagement.domain.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON names display_order and point map to order and score; score is mutable and nullable.
 */
data class Questionnaire(val key: String,
                         @SerializedName("display_order")val order: Int,
                         val value: String,
                         @SerializedName("point")var score: Int?) : Serializable
