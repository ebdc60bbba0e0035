/*
 * Room row for one template, keyed by id and linked to a category by categoryId, with key and
 * value holding the shortcut and message text; a nested mapper turns a row into the domain
 * Template.
 */
package com.quadevel.doctor.template.data.source.local

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadevel.doctor.template.domain.model.Template

@Entity(tableName = "templates")
class TemplateEntity(
    @PrimaryKey
    @NonNull
    val id: String,

    @NonNull
    @ColumnInfo(name = "category_id")
    val categoryId: String,

    @NonNull
    val status: String,

    @NonNull
    @ColumnInfo(name = "created_at")
    val createdAt: Long,

    @NonNull
    @ColumnInfo(name = "updated_at")
    var updatedAt: Long,

    var key: String,

    var value: String
) {

    /**
     * Equality uses id only, so two rows with the same id but different text compare equal;
     * hashCode hashes the same id so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other != null
                && other is TemplateEntity
                && this.id == other.id
    }

    override fun hashCode(): Int {
        return id.toString().hashCode()
    }

    object DomainModelWrapper {
        fun toDomain(templateEntity: TemplateEntity): Template {
            return Template(
                id = templateEntity.id,
                categoryId = templateEntity.categoryId,
                shortCut = templateEntity.key,
                message = templateEntity.value
            )
        }
    }
}
