/*
 * Represents one expiry option as a value, a unit and display text, parcelable so it can be passed
 * between Android components.
 */
package com.quadevel.eprescription.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ExpireDateValidityItem(
        val expireTimeValue: String,
        val expireTimeUnit: String,
        val expiryTimeString: String
) : Parcelable, ValidityItem() {

    /**
     * Returns only the display text, so string rendering of an item shows that text.
     */
    override fun toString(): String {
        return expiryTimeString
    }

    /**
     * Items are equal exactly when all three strings match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExpireDateValidityItem) return false
        return expireTimeValue == other.expireTimeValue
                && expireTimeUnit == other.expireTimeUnit
                && expiryTimeString == other.expiryTimeString
    }

    /**
     * Combines the same three fields that equals compares, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = expireTimeValue.hashCode()
        result = 31 * result + expireTimeUnit.hashCode()
        result = 31 * result + expiryTimeString.hashCode()
        return result
    }
}
