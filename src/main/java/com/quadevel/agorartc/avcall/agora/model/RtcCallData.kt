/*
 * Carries one call's parameters between Android components by writing them to a Parcel and
 * rebuilding them from it. The fields are the secure flag, the channel, an optional user id and a
 * token, and they are read back in the same order they were written.
 */
package com.quadevel.agorartc.avcall.agora.model

import android.os.Parcel
import android.os.Parcelable

data class RtcCallData(
    val isSecure: Boolean,
    val channel: String,
    val uId: String?,
    val token: String?
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Boolean is stored as an int: 1 for true, 0 for false. On reading, any nonzero int
        // becomes true.
        out.writeInt(if (isSecure) 1 else 0)
        out.writeString(channel)
        out.writeString(uId)
        out.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RtcCallData> {
        override fun createFromParcel(parcel: Parcel): RtcCallData {
            // The reads follow writeToParcel's order exactly. The channel was written from a
            // non-null property, so it is read back with a non-null assertion.
            return RtcCallData(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<RtcCallData?> {
            return arrayOfNulls(size)
        }
    }
}
