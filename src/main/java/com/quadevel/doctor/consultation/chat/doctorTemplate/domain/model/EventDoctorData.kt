/*
 * Process-wide singleton holding a doctor's id, names, specialities, categories and type as
 * mutable nullable strings shared across callers.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model

object EventDoctorData {
    var doctorId: String? = null
        get() = field
    var doctorFirstName: String? = null
    var doctorLastName: String? = null
    var doctorSpecialityIds: String? = null
        get() = field
    var doctorSpecialityNames: String? = null
    var doctorCategoryNames: String? = null
    var doctor_Type: String? = null
}
