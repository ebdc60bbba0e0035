package com.quadevel.eprescription

/**
 * The doctor as prescription actor, with the consultation type(s) the doctor may run
 * ("online", "offline" or "both"), set by the app's UserInfo.
 */
class PrescriptionDoctor : PrescriptionActor(PRESCRIPTION_ACTOR_DOCTOR) {

    private var consultationType: String? = null

    fun setConsultationType(consultationType: String) {
        this.consultationType = consultationType
    }
}
