/*
 * Holds the document generation config as nullable DisplayText values: a title, a list of info
 * points and the title of the generate action.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.DisplayText

data class AidaDocumentGenerationConfig(
    @SerializedName("title") val title: DisplayText? = null,
    @SerializedName("aida_info_points") val aidaInfoPoints: List<DisplayText>? = null,
    @SerializedName("generate_cta_title") val generateCtaTitle: DisplayText? = null
)
