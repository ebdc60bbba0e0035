/*
 * Gson model for one template in a backend response, with mappers that attach a caller-supplied
 * category id to build the domain Template or the Room TemplateEntity.
 */
package com.quadevel.doctor.template.data.source.remote

import com.quadevel.doctor.template.data.source.local.TemplateEntity
import com.quadevel.doctor.template.domain.model.Template

/**
 * This class is responsible for deserializing the Json response from backend network service
 */
data class TemplateApi(
    var message: String,
    var shortcut: String,
    var status: String,
    var created_at: Long,
    var updated_at: Long,
    var id: String
) {
    fun toTemplate(categoryId: String): Template {
        return Template(id, categoryId, shortcut, message)
    }

    /**
     * shortcut goes into key and message into value, the fields TemplateEntity stores them under.
     */
    fun toEntity(categoryId: String): TemplateEntity {
        return TemplateEntity(id, categoryId, status, created_at, updated_at, shortcut, message)
    }
}
