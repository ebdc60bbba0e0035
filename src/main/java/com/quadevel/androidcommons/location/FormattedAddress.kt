/*
 * Holds an address split into nullable parts plus a growable list of sub-administrative area
 * levels, with Gson names for JSON mapping and Parcelable support for passing it between Android
 * components. equals and hashCode use the same seven properties, and writeToParcel and CREATOR
 * must keep the same field order.
 */
package com.quadevel.androidcommons.location

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FormattedAddress(

    @field:SerializedName("premise") var premise: String? = null,

    @field:SerializedName("route") var route: String? = null,

    @field:SerializedName("sub_administrative_area_level") var subAdministrativeAreaLevel: MutableList<String>? = null,

    @field:SerializedName("admin_area") var admin: String? = null,

    @field:SerializedName("locality") var locality: String? = null,

    @field:SerializedName("postal_code") var postalCode: String? = null,

    @field:SerializedName("country") var country: String? = null

) : Parcelable {

    /**
     * Creates the list on the first add, so a null list means nothing was added; values are
     * appended in call order and duplicates are kept.
     */
    fun addSubAdministrativeAreaLevel(subAdminAreaLevel: String) {

        if (this.subAdministrativeAreaLevel == null) {
            subAdministrativeAreaLevel = arrayListOf()
        }

        this.subAdministrativeAreaLevel?.add(subAdminAreaLevel)
    }

    override fun toString(): String {
        return "Formatted Address {" +
            "  premise - $premise" +
            " route - $route" +
            " subAdministrativeAreaLevel - ${subAdministrativeAreaLevel?.toString()}" +
            " admin_area - $admin" +
            " locality - $locality" +
            " postal_code - $postalCode" +
            " country - $country" +
            "}"
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is FormattedAddress) return false

        if (premise != other.premise) return false
        if (route != other.route) return false
        // List equality is element-wise and order-sensitive, so the same levels in another order
        // make two addresses unequal.
        if (subAdministrativeAreaLevel != other.subAdministrativeAreaLevel) return false
        if (admin != other.admin) return false
        if (locality != other.locality) return false
        if (postalCode != other.postalCode) return false
        if (country != other.country) return false

        return true
    }

    /**
     * Folds the fields from equals with multiplier 31, counting null as 0; with only route "A"
     * set, route gives 65, then five more multiplications give 1860894815.
     */
    override fun hashCode(): Int {
        var result = premise?.hashCode() ?: 0
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (subAdministrativeAreaLevel?.hashCode() ?: 0)
        result = 31 * result + (admin?.hashCode() ?: 0)
        result = 31 * result + (locality?.hashCode() ?: 0)
        result = 31 * result + (postalCode?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        return result
    }

    /**
     * Writes the fields in constructor order, and createFromParcel reads them in that same order;
     * reordering either side puts values into the wrong properties. A null list is written so that
     * createStringArrayList reads it back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(premise)
        dest.writeString(route)
        dest.writeStringList(subAdministrativeAreaLevel)
        dest.writeString(admin)
        dest.writeString(locality)
        dest.writeString(postalCode)
        dest.writeString(country)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FormattedAddress> = object : Parcelable.Creator<FormattedAddress> {

            override fun createFromParcel(parcel: Parcel): FormattedAddress {
                return FormattedAddress(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Every slot in the returned array starts out null.
            override fun newArray(size: Int): Array<FormattedAddress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
