/*
 * Text in two languages, where the en key fills default and the bahasa key fills id.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class Title(

    @SerializedName("en")
    var default: String,

    @SerializedName("bahasa")
    var id: String
)
