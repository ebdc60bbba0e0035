/*
 * Holds one call request as an immutable value. Parcelize lets it be passed between Android
 * components, the SerializedName keys fix its Gson field names, and @Keep keeps shrinking from
 * renaming or removing it.
 */
package com.quanevex.common.data

import android.os.Bundle
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CallRequest(
    @SerializedName("roomId")
    val roomId: String?,
    @SerializedName("userName")
    val userName: String?,
    @SerializedName("userAvatar")
    val userAvatar: String?,
    @SerializedName("callMode")
    val callMode: CallMode,
    @SerializedName("callType")
    val callType: CallType,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("userToken")
    val userToken: String?,
    @SerializedName("isSecure")
    val isSecure: Boolean,
    @SerializedName("extra")
    val extra: Bundle? = null,
    @SerializedName("groupId")
    val groupId: String? = null

) : Parcelable {
    /**
     * True only for CallType.VIDEO. It is computed on each read and is not a constructor property,
     * so it is not parcelled.
     */
    val isVideoCall: Boolean
        get() = callType == CallType.VIDEO

    /**
     * Gives tab-separated roomId, groupId, mode and type names, and isSecure; the user fields and
     * extra are left out.
     */
    override fun toString(): String {
        return ("roomId $roomId"
                + "\t groupId  $groupId"
                + "\t callMode ${callMode.name}"
                + "\t callType ${callType.name}"
                + "\t isSecure $isSecure"
                )
    }
}
