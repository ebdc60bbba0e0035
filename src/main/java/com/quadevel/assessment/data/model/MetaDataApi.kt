/*
 * Maps the JSON keys name, external_id, source and type to nullable fields through Gson, and
 * converts them into a MetaDataEntity.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quadevel.assessment.assessmententity.entity.MetaDataEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class MetaDataApi(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("external_id")
    val externalId: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("type")
    val type: String? = null
) : Parcelable {

    /**
     * Copies each field unchanged, so a key missing from the JSON stays null in the entity.
     */
    fun toMetaDataEntity(): MetaDataEntity = MetaDataEntity(
        name = this.name,
        externalId = this.externalId,
        source = this.source,
        type = this.type
    )
}
