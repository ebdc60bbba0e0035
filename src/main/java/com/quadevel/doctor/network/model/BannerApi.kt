/*
 * Gson model of one banner: an image URL, a link, an external identifier and free-form string
 * attributes, all nullable.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

class BannerApi {

    @SerializedName("attributes")
    var attributes: Map<String, String>? = null

    @SerializedName("external_id")
    var externalId: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("link")
    var link: String? = null
}
