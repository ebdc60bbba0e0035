/*
 * Holds two strings under the keys "en" and "id"; it implements Serializable, so it can go through
 * Java serialization.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Lang(
    @SerializedName("en")
    val en: String,
    @SerializedName("id")
    val id: String
) : Serializable
