/*
 * Gson model of a parent category: a display name plus its sub-categories.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.TestDisplayNameApi
import com.quadevel.eprescription.interfaces.DcParentCategory

/**
 * Both fields default to null when their JSON keys are absent.
 */
data class HaloSkinCategory(
    @SerializedName("display_name")
    override val displayName: TestDisplayNameApi? = null,
    @SerializedName("sub_categories")
    val subCategories: HaloSkinSubCategories? = null
) : DcParentCategory
