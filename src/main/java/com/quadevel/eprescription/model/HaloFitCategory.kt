/*
 * Category entry parsed from JSON that supplies its display name through the DcParentCategory
 * interface, alongside optional sub-categories and care room configuration, each null when absent.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.data.CareRoomConfiguration
import com.quadevel.eprescription.data.source.remote.TestDisplayNameApi
import com.quadevel.eprescription.interfaces.DcParentCategory

data class HaloFitCategory(
    @SerializedName("display_name")
    override val displayName: TestDisplayNameApi? = null,

    @SerializedName("sub_categories")
    val subCategories: HaloFitSubCategories? = null,

    @SerializedName("care_room_configuration")
    val careRoomConfiguration: CareRoomConfiguration?= null
): DcParentCategory
