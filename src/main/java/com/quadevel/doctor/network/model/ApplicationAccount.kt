/*
 * Gson model wrapping one nullable entity identifier mapped from entity_id.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName

data class ApplicationAccount(@SerializedName("entity_id") val entityId: String?)
