/*
 * Gson model for one category in the backend response, carrying its nested templates. EntityMapper
 * splits it into rows for the local database: one TemplateCategoryEntity, and one TemplateEntity
 * per nested template stamped with the category's id, so the two can be inserted separately.
 */
package com.quadevel.doctor.template.data.source.remote

import com.google.gson.Gson
import com.quadevel.doctor.template.data.source.local.TemplateCategoryEntity
import com.quadevel.doctor.template.data.source.local.TemplateEntity

/**
 * This class is responsible for deserializing the Json response from backend network service
 */
data class TemplateCategoryApi(
    var status: String,
    var display_order: Int,
    var display_name: Map<String, String>,
    var created_at: Long,
    var updated_at: Long,
    var category_id: String,
    var templates: List<TemplateApi>
) {
    object EntityMapper {

        /**
         * display_name is serialized back to a JSON string so the map fits one text column; for
         * example the map {a: x} is stored as the string {"a":"x"}.
         */
        fun toEntity(dataModel: TemplateCategoryApi): TemplateCategoryEntity {
            return TemplateCategoryEntity(
                dataModel.category_id,
                dataModel.created_at,
                dataModel.updated_at,
                dataModel.status,
                Gson().toJson(dataModel.display_name).toString(),
                dataModel.display_order
            )
        }

        fun toTemplateEntities(dataModel: TemplateCategoryApi): List<TemplateEntity> {
            val templateEntities =  arrayListOf<TemplateEntity>()
            // Template order follows the response list, and an empty templates list gives an empty
            // result.
            dataModel.templates.forEach {
                templateEntities.add(
                    TemplateEntity(
                        it.id,
                        dataModel.category_id,
                        it.status,
                        it.created_at,
                        it.updated_at,
                        it.shortcut,
                        it.message
                    )
                )
            }
            return templateEntities
        }
    }
}
