package com.quadevel.doctor.template.data.source.remote

/**
 * TemplateRequestBody to pass as request body in createTemplate/updateTemplate api call
 */
data class TemplateRequestBody(val message: String? = null,
                               val shortcut :String? = null,
                               val status :String?)
