/*
 * Event type that takes no arguments; its only state is a private lateinit prescriptionAcquirer.
 */
package com.quadevel.madura.events

import com.quadevel.eprescription.domain.model.PrescriptionAcquirer

class OpenConsultationHistoryList() {
    private lateinit var prescriptionAcquirer: PrescriptionAcquirer
}
