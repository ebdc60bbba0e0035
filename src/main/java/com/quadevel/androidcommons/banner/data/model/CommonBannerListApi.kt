/*
 * Gson response model: a nullable "result" list whose items carry an id, type, image URL, link and
 * nested attributes. Gson assigns the private fields by reflection, so missing JSON keys leave
 * them null.
 */
package com.quadevel.androidcommons.banner.data.model

import com.google.gson.annotations.SerializedName

class CommonBannerListApi {
    @SerializedName("result")
    private var bannerItemList: List<BannerItem>? = null

    class BannerItem {
        @SerializedName("external_id")
        private var bannerId: String? = null

        @SerializedName("type")
        private var type: String? = null

        @SerializedName("image_url")
        private var imageUrl: String? = null

        @SerializedName("link")
        private var link: String? = null

        @SerializedName("attributes")
        private var bannerAttributes: BannerAttributes? = null
    }
}
