/*
 * Holds two unit labels: lowercase "ml" and capitalised "Tablet".
 */
package com.quadevel.eprescription.constants

/**
 * Dosage unit labels.
 */
object DosageStepChange {
    const val syrup: String = "ml"
    const val tablet: String = "Tablet"
}
