/*
 * Models one consultation as filled in by Gson from the JSON keys named in each SerializedName; a
 * field whose key is absent keeps its default. Rooms can be looked up by room id or by room type,
 * both ignoring case. The nullable follow_up and activity_status values are read through getters
 * that fall back to false and "".
 */
package com.quadevel.doctor.consultation.data.model.network

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class ConsultationCard {
    @SerializedName("consultation_id")
    var consultationId: String? = null

    @javax.annotation.Nullable
    @SerializedName("follow_up")
    var followUpRemote: Boolean? = null

    @SerializedName("rooms")
    var rooms: List<Room>? = null

    @SerializedName("consultation_status")
    var consultationStatus: String? = null

    @SerializedName("activity_status")
    var activityStatusRemote: String? = null

    /**
     * createdAt is a non-null Long, so a missing created_at key leaves it at 0 rather than null.
     */
    @SerializedName("created_at")
    var createdAt: Long = 0

    @SerializedName("customer_name")
    var customerName: String? = null

    @SerializedName("cancellable")
    var cancellable: Boolean? = null

    @SerializedName("type")
    var consultationType: String? = null

    @SerializedName("airbender_enabled")
    var airbenderEnabled: Boolean? = null

    @SerializedName("aida_documents_generated")
    var aidaDocumentsGenerated: Boolean? = null

    @SerializedName("form")
    var consultationForm: String? = null

    /**
     * Compares the argument with each room's roomId, not its type. A null or empty argument, or a
     * null rooms list, gives null, and a room whose roomId is null never matches.
     */
    fun getRoom(type: String?): Room? {
        if (rooms == null || TextUtils.isEmpty(type)) {
            return null
        }
        return rooms?.firstOrNull { room ->
            room.roomId?.equals(type, ignoreCase = true) ?: false
        }
    }

    fun getRoomByType(type: String): Room? {
        // An empty rooms list also returns null here, e.g. "VIDEO" finds a room typed "video".
        if (rooms.isNullOrEmpty()) {
            return null
        }
        return rooms?.firstOrNull { room ->
            !room.type.isNullOrEmpty() && type.equals(room.type, ignoreCase = true)
        }
    }

    fun getFollowUp(): Boolean = followUpRemote ?: false

    fun getActivityStatus(): String = activityStatusRemote ?: ""

    /**
     * Only five fields are printed; flags, type and form are left out.
     */
    override fun toString(): String {
        return ("ConsultationCard{" +
                "consultation_id = '" + consultationId + '\'' +
                ",rooms = '" + rooms + '\'' +
                ",consultation_status = '" + consultationStatus + '\'' +
                ",created_at = '" + createdAt + '\'' +
                ",customer_name = '" + customerName + '\'' +
                "}")
    }

}
