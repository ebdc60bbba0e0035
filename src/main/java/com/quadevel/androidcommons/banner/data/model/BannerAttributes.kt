/*
 * Gson-mapped holder for a banner's optional title attribute.
 */
package com.quadevel.androidcommons.banner.data.model

import com.google.gson.annotations.SerializedName

class BannerAttributes {
    @SerializedName("title")
    private var title: String? = null
}
