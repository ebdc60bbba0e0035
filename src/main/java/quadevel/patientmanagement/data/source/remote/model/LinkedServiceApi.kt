/*
 * Maps snake_case JSON keys to one linked-service entry: the account name, an integer display
 * order, an image URL and a Title object.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName

data class LinkedServiceApi(
        @SerializedName("account_name")
        val accountName: String,
        @SerializedName("display_order")
        val displayOrder: Int,
        @SerializedName("image_url")
        val imageUrl: String,
        @SerializedName("title")
        val title: Title
)
