/*
 * Holds a manufacturer's code, name and identifier, each of which may be null.
 */
package com.quadevel.eprescription.data.source.remote

data class Manufacturer(
    val code: String?,
    val name: String?,
    val manufacturer_id: String?
)
