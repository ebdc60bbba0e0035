/*
 * Holds optional search and selection settings read from JSON by Gson, including host, endpoint,
 * key, minimum text length and maximum selections, and can be passed as a Parcelable.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor; fields missing from the
 * JSON keep these defaults, such as 20 for the selection limit, while explicit JSON nulls still
 * replace them.
 */
@Parcelize
data class Parameters(
    @SerializedName("search_for")
    val searchFor: String? = null,

    @SerializedName("host_name")
    val hostName: String? = null,

    @SerializedName("endpoint")
    val endpoint: String? = null,

    @SerializedName("search_key")
    val searchKey: String? = null,

    @SerializedName("search_type")
    val searchType: String? = null,

    @SerializedName("min_text_length")
    val minTextLength: Int? = null,

    @SerializedName("allow_manual_input")
    val allowManualInput: Boolean? = false,

    @SerializedName("max_select_count")
    val maxSelectCount: Int? = 20,

    @SerializedName("show_highlighted_text_condition")
    val showHighlightedTextCondition: List<HighLightedTextContentApi>? = null,

    @SerializedName("search_parameters")
    val searchParameters: HashMap<String, String>? = null,
) : Parcelable
