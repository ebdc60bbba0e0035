/*
 * Holds an id with its display name; equality compares both values.
 */
package com.quadevel.eprescription.model

data class RadioListItem(
    var id: String,
    var displayName: String
)
