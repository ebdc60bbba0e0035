/*
 * Gson fills both private lateinit fields by reflection, and reading either one before it is set
 * throws.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

class AttributeList {
    @SerializedName("attribute_key")
    private lateinit var key: String

    @SerializedName("attribute_value")
    private lateinit var value: String
}
