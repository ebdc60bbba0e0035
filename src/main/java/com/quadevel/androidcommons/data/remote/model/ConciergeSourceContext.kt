/*
 * Pairs an entity type with its id, mapped by Gson from snake_case JSON keys and passable as a
 * Parcelable.
 */
package com.quadevel.androidcommons.data.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ConciergeSourceContext (
    @SerializedName(value = "entity_type") val entityType: String? = null,
    @SerializedName(value = "entity_id") val entityId: String? = null,
) : Parcelable
