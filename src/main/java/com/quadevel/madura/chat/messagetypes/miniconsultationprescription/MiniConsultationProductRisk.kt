/*
 * Gson-mapped risk record listed under an order item's product_risks. Every setter is private, so
 * values arrive only through Gson reflection, and the manual parser never creates one.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MiniConsultationProductRisk {

    @SerializedName("level")
    @Expose
    var level: String? = null
        private set

    @SerializedName("classification")
    @Expose
    var classification: String? = null
        private set

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("description")
    @Expose
    var description: String? = null
        private set

}
