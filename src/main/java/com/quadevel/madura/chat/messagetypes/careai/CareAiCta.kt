/*
 * Read-only button description built from one entry of a ctas array, with string-valued params.
 */
package com.quadevel.madura.chat.messagetypes.careai

class CareAiCta(
    val action: String,
    val label: String,
    val enabled: Boolean,
    val params: Map<String, String>
) {
    companion object {
        const val PARAM_INJECTION_LOG_DATE = "injection_log_date"
    }
}
