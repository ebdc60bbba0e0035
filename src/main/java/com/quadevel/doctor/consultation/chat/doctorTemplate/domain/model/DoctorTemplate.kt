/*
 * Holds one doctor message template, with its id, category, shortcut, message text and status, and
 * lets it be passed as a Parcelable. The setters are private, so values come only from the
 * constructors or from a parcel. writeToParcel and the private Parcel constructor must keep the
 * same field order (id, categoryId, shortCut, message, status), or values land in the wrong fields
 * when read back. CREATOR is how the framework rebuilds instances.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model

import android.os.Parcel
import android.os.Parcelable

class DoctorTemplate : Parcelable {
    var id: String? = null
        private set
    var categoryId: String? = null
        private set
    var shortCut: String? = null
        private set
    var message: String? = null
        private set
    /**
     * No constructor or public accessor sets this, so it only carries over through a parcel
     * round-trip.
     */
    private var status: String? = null

    constructor()

    constructor(id: String?, shortCut: String?, message: String?, categoryId: String?) {
        this.id = id
        this.categoryId = categoryId
        this.shortCut = shortCut
        this.message = message
    }

    private constructor(`in`: Parcel) {
        id = `in`.readString()
        categoryId = `in`.readString()
        shortCut = `in`.readString()
        message = `in`.readString()
        status = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(categoryId)
        dest.writeString(shortCut)
        dest.writeString(message)
        dest.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoctorTemplate> = object : Parcelable.Creator<DoctorTemplate> {
            override fun createFromParcel(`in`: Parcel): DoctorTemplate {
                return DoctorTemplate(`in`)
            }

            override fun newArray(size: Int): Array<DoctorTemplate?> {
                // Returns an array of nulls of the requested size.
                return arrayOfNulls(size)
            }
        }
    }
}
