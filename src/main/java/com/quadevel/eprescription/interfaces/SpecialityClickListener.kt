/*
 * Callback that receives a speciality name as a non-null String.
 */
package com.quadevel.eprescription.interfaces

interface SpecialityClickListener {
    fun onSpecialityClicked(specialityName: String)
}
