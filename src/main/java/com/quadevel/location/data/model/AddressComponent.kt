package com.quadevel.location.data.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import com.google.gson.annotations.SerializedName

/**
 * Address parts of a place as the geocoding API returns them. name is the full one-line address,
 * e.g. "Monas, Gambir, Jakarta Pusat": its first part is the place's own name (main text) and the
 * rest the area it lies in (secondary text).
 */
data class AddressComponent(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("street")
    val street: String? = null,
    @SerializedName("district")
    val district: String? = null,
    @SerializedName("admin_area")
    val adminArea: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("location")
    val location: GeoPoint? = null,
) {
    data class GeoPoint(
        @SerializedName("latitude")
        val latitude: Double? = null,
        @SerializedName("longitude")
        val longitude: Double? = null,
    )

    /** The place's own name: the part of name before the first comma. */
    fun displayName(): String? = name?.substringBefore(",")?.trim()

    fun formatAddress(): String? = displayName()

    /** The area part of name, after the first comma; empty when name has no comma. */
    fun deliveryNote(): String? = name?.substringAfter(",", "")?.trim()

    fun getMainText(style: CharacterStyle): CharSequence = styled(displayName().orEmpty(), style)

    fun getSecondaryText(style: CharacterStyle): CharSequence = styled(deliveryNote().orEmpty(), style)

    /** The whole name, with style over the place's own name. */
    fun format(style: CharacterStyle): CharSequence {
        val text = SpannableString(name.orEmpty())
        text.setSpan(style, 0, displayName().orEmpty().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun styled(text: String, style: CharacterStyle): CharSequence =
        SpannableString(text).apply { setSpan(style, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
