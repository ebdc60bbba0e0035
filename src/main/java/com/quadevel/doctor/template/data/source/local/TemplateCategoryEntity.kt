package com.quadevel.doctor.template.data.source.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadevel.doctor.template.domain.model.Category
import java.util.Locale

/**
 * A template category as stored: displayName is the JSON of the names by language
 * (e.g. {"en":"General","id":"Umum"}).
 */
@Entity(tableName = "template_categories")
data class TemplateCategoryEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "created_at")
    val createdAt: Long,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,
    val status: String?,
    @ColumnInfo(name = "display_name")
    val displayName: String?,
    @ColumnInfo(name = "display_order")
    val displayOrder: Int
) {
    object DomainModelMapper {
        /**
         * The name in the locale's language, else the English one, else empty.
         */
        fun toDomain(locale: Locale, entity: TemplateCategoryEntity): Category {
            val names: Map<String, String> = entity.displayName?.let {
                Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type)
            } ?: emptyMap()
            return Category(entity.id, names[locale.language] ?: names["en"] ?: "")
        }
    }
}
