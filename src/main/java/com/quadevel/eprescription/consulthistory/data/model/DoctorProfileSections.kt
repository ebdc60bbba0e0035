package com.quadevel.eprescription.consulthistory.data.model

/**
 * Every section is a non-null list; an absent section needs an empty list.
 */
data class DoctorProfileSections(
   val education: List<Education>,
   val experience: List<Experience>,
   val license: List<License>,
   val place_of_practice: List<PlaceOfPractice>,
   val speciality: List<Speciality>
)
