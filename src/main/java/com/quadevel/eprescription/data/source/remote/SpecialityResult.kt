/*
 * Pairs one page of speciality items, possibly null, with a next-page flag.
 */
package com.quadevel.eprescription.data.source.remote

data class SpecialityResult(
    val specialityList: List<SpecialityItem>?,
    val hasNext: Boolean
)
