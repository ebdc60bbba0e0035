/*
 * Enumerates four doctor view kinds, one of them NONE.
 */
package com.quadevel.eprescription.presentation.search

enum class DoctorViewTypes {
    BINTAN_DOCTOR_VIEW,

    SPECIALIST_VIEW,

    MANUAL_DOCTOR_VIEW,

    NONE
}
