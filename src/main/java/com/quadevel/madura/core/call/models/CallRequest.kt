package com.quadevel.madura.core.call.models

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.quanevex.common.data.CallMode
import com.quanevex.common.data.CallType

/** A class that holds the call request information.
 *
 * @property roomId The room ID of the call.
 * @property userName The name of the user.
 * @property userAvatar The avatar URL of the user.
 * @property callMode The mode of the call.
 * @property callType The type of call.
 * @property userId The ID of the user.
 * @property userToken The token of the user.
 * @property isSecure A flag indicating whether the call is secure or not.
 * @property extra Additional data related to the call.
 * @property groupId The group ID of the call.
 */
class CallRequest(
    val roomId: String?,
    val userName: String?,
    val userAvatar: String?,
    val callMode: CallMode,
    val callType: CallType,
    val userId: String?,
    val userToken: String?,
    val isSecure: Boolean,
    val extra: Bundle? = null,
    val groupId:String?
):Parcelable {

    /**to check if call type is VideoCall or AudioCall*/
    fun isVideoCall(): Boolean {
        return this.callType == CallType.VIDEO
    }

    /**
     * Prints only roomId, groupId, callMode, callType and isSecure. userName, userAvatar, userId
     * and userToken are left out.
     */
    override fun toString(): String {
        return "roomId $roomId\t groupId  $groupId\t callMode ${callMode.name}\t callType ${callType.name}\t isSecure $isSecure"
    }

    /**
     * Field order here is the parcel layout. createFromParcel reads in exactly this order, so
     * adding or moving a field means changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomId)
        parcel.writeString(userName)
        parcel.writeString(userAvatar)
        // Enums are written by name. valueOf throws if a name is null or unknown, so renaming a
        // constant breaks reading parcels written with the old name.
        parcel.writeString(callMode.name)
        parcel.writeString(callType.name)
        parcel.writeString(userId)
        parcel.writeString(userToken)
        // Boolean is stored as 1 or 0. The reader treats any non-zero value as true.
        parcel.writeInt(if(isSecure) 1 else 0)
        // readBundle is given this class's loader so Parcelable values inside extra can be
        // resolved.
        parcel.writeBundle(extra)
        parcel.writeString(groupId)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallRequest) return false

        if (roomId != other.roomId) return false
        if (userName != other.userName) return false
        if (userAvatar != other.userAvatar) return false
        if (callMode != other.callMode) return false
        if (callType != other.callType) return false
        if (userId != other.userId) return false
        if (userToken != other.userToken) return false
        if (isSecure != other.isSecure) return false
        if (extra != other.extra) return false
        if (groupId != other.groupId) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal requests hash alike. A null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = roomId?.hashCode() ?: 0
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (userAvatar?.hashCode() ?: 0)
        result = 31 * result + callMode.hashCode()
        result = 31 * result + callType.hashCode()
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (userToken?.hashCode() ?: 0)
        result = 31 * result + (if (isSecure) 1 else 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<CallRequest> {
        override fun createFromParcel(parcel: Parcel): CallRequest {
            return CallRequest(
                roomId = parcel.readString(),
                userName = parcel.readString(),
                userAvatar = parcel.readString(),
                callMode = CallMode.valueOf(parcel.readString()!!),
                callType = CallType.valueOf(parcel.readString()!!),
                userId = parcel.readString(),
                userToken = parcel.readString(),
                isSecure = parcel.readInt() != 0,
                extra = parcel.readBundle(CallRequest::class.java.classLoader),
                groupId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CallRequest?> {
            return arrayOfNulls(size)
        }
    }
}
