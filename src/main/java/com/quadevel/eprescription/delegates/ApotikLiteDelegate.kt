/*
 * Contract for querying ApotikLite feature state, pharmacy selection, stored preferences and the
 * preferred pharmacy.
 */
package com.quadevel.eprescription.delegates

import com.quadevel.eprescription.model.PreferredPharmacy

interface ApotikLiteDelegate {
    fun isApotikLiteEnabled() : Boolean
    fun isPharmacySelected() : Boolean
    /**
     * May return null even though a default is passed.
     */
    fun lookupPreference(key: String, default: String) : String?
    fun getPreferredPharmacy() : PreferredPharmacy
}
