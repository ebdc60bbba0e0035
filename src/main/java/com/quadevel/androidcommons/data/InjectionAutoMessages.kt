/*
 * Groups three injection auto message templates that Gson reads from snake_case keys; a template
 * absent from the JSON stays null, so callers must check it before use.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

data class InjectionAutoMessages(
    @SerializedName(value = "post_injection_guide")
    val postInjectionGuide: AutoMessageTemplate? = null,
    @SerializedName(value = "injection_consult_doctor")
    val injectionConsultDoctor: AutoMessageTemplate? = null,
    @SerializedName(value = "injection_consult_new_pen")
    val injectionConsultNewPen: AutoMessageTemplate? = null,
)
