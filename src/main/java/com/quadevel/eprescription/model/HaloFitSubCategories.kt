/*
 * Sub-category container holding one optional weight_loss display-name entry.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class HaloFitSubCategories(
        @SerializedName("weight_loss")
     val weightLoss:SubCategoryDisplayName?= null
)
