/*
 * Pairs a speciality's identifier with its name, both plain strings.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class Speciality(
    val identifier: String,
    val name: String
)
