package com.quadevel.eprescription.interfaces

/**
 * Implemented by the screen (parent fragment or activity) that hosts the medicine composer, which
 * reports to it while the prescription is composed.
 */
interface PrescriptionComposeCallback {
    fun onPrescriptionComposed()
}
