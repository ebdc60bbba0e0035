/*
 * Abstract base carrying an integer actor code; patient is 0, doctor is 1.
 */
package com.quadevel.eprescription

abstract class PrescriptionActor(@JvmField val actor: Int) {

    companion object {
        const val PRESCRIPTION_ACTOR_PATIENT = 0

        const val PRESCRIPTION_ACTOR_DOCTOR = 1
    }
}
