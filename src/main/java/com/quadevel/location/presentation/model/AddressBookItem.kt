/*
 * Holds one address book entry as an immutable value: type, coordinates, text forms of the
 * address, two timestamps, and an optional label and note.
 */
package com.quadevel.location.presentation.model

import com.quadevel.androidcommons.location.FormattedAddress

/**
 * Only id has a default, so it is null when omitted; equality, hashing and copy cover every field,
 * id included.
 */
data class AddressBookItem(
    val addressType: String,
    val latitude: Double,
    val longitude: Double,
    val fullAddress: String,
    val createdAt: Long,
    val updatedAt: Long,
    val formattedAddress: FormattedAddress?,
    val label: String?,
    val note: String?,
    val id: String? = null
)
