/*
 * Gson model for a banner list response that maps each item of the result array to a pocket or
 * wide banner element. Both mappers read the same fields in the same order: image URL, title, link
 * and id.
 */
package com.quadevel.h4ccommons.configui.data.remote.model

import com.google.gson.annotations.SerializedName
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerElement
import com.quadevel.h4ccommons.configui.domain.widebanner.WideBannerElement

class BannerListApi {

    @SerializedName("result")
    private var bannerItemList: List<BannerItem>? = null

    fun toPocketBannerElements(): List<PocketBannerElement>? {
        // Returns null, not an empty list, when the response has no result field.
        return bannerItemList?.map {
            // The title is the attributes entry under the key title, and is null when the map or
            // the key is missing.
            PocketBannerElement(it.imageUrl, it.attributes?.get("title"), it.link, it.bannerId)
        }
    }

    fun toWideBannerElements() : List<WideBannerElement>? {
        return bannerItemList?.map {
            WideBannerElement(it.imageUrl, it.attributes?.get("title"), it.link, it.bannerId)
        }
    }

    /**
     * Gson fills these fields by reflection, so the private setters do not block deserialization.
     */
    class BannerItem {

        @SerializedName("type") private
        var type: String? = null

        @SerializedName("attributes")
        var attributes: Map<String, String>? = null
            private set

        @SerializedName("external_id")
        var bannerId: String? = null
            private set

        @SerializedName("image_url")
        var imageUrl: String? = null
            private set

        @SerializedName("link")
        var link: String? = null
            private set
    }
}
