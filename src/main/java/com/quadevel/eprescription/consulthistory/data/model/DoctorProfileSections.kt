/*
 * Holds a doctor's profile as five separate lists, one per section; the snake_case property names
 * carry no serialization annotations.
 */
package com.quadevel.eprescription.consulthistory.data.model

import com.quadevel.eprescription.domain.model.License
import com.quadevel.eprescription.domain.model.PlaceOfPractice

data class DoctorProfileSections(
   val education: List<Education>,
   val experience: List<Experience>,
   val license: List<License>,
   val place_of_practice: List<PlaceOfPractice>,
   val speciality: List<Speciality>
)
