/*
 * Holds two read-only string properties, default and id, set at construction.
 */
package com.quadevel.doctor.consultation.summary.data

class MedicineReviewRejectionReasons {
    val default = ""

    val id = ""
}
