/*
 * Carries three integer flags across Android component boundaries by implementing Parcelable;
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the ints that
 * writeToParcel wrote.
 */
package com.quadevel.doctor.consultation.summary.data

import android.os.Parcel
import android.os.Parcelable

class RecommendationTypeManager() : Parcelable {
    var visibility = 0
    var enabledOrDisabled = 0
    var isNurse = 0
    /**
     * Reads in the same order writeToParcel writes, so reordering either side would swap values
     * between fields.
     */
    constructor(parcel: Parcel) : this() {
        visibility = parcel.readInt()
        enabledOrDisabled = parcel.readInt()
        isNurse = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(visibility)
        parcel.writeInt(enabledOrDisabled)
        parcel.writeInt(isNurse)
    }

    /**
     * Zero means the written contents include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendationTypeManager> {
        override fun createFromParcel(parcel: Parcel): RecommendationTypeManager {
            return RecommendationTypeManager(parcel)
        }

        override fun newArray(size: Int): Array<RecommendationTypeManager?> {
            return arrayOfNulls(size)
        }
    }
}
