/*
 * Holds the optional micro-app manifests that Gson reads from a JSON object, one per serialized
 * key; any key missing from the JSON leaves its property at the null default.
 */
package com.quadevel.doctor.consultation.data

import com.google.gson.annotations.SerializedName
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest

data class MicroPlatformConfiguration(
    @SerializedName("assessment_detail")val assessmentDetail: MicroAppManifest? = null,
    @SerializedName("weight_log")val weightLog: MicroAppManifest? = null,
    @SerializedName("dr_earn")val drEarn: MicroAppManifest? = null,
    @SerializedName("dr_learn")val drLearn: MicroAppManifest? = null,
    @SerializedName("dr_points")val drPoints: MicroAppManifest? = null
){

}
