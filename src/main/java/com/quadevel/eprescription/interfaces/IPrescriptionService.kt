/*
 * Declares the prescription module's calls as one interface: three reads keyed by a record id
 * return a nullable result, and seven calls return nothing, taking a record id, a consultation id
 * or, for refreshProducts, no argument.
 */
package com.quadevel.eprescription.interfaces

import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo

/**
 * Data calls of the prescription module (PrescriptionApi), keyed by consultation/record id.
 */
interface IPrescriptionService {
    /**
     * The three reads (this one, getErxValidityInfo and getNotesInfo) declare nullable results, so
     * callers must handle null as well as a value.
     */
    fun getPrescriptions(recordId: String): List<PrescriptionInfo>?
    fun getErxValidityInfo(recordId: String): ErxValidityInfo?
    fun updateLabTestNotes(consultationId: String)
    fun clearPrescription(recordId: String)
    fun syncPrescriptions(consultationId: String)
    fun refreshProducts()
    fun syncConsultation(consultationId: String)
    fun fetchPrescriptions(consultationId: String)
    fun getNotesInfo(recordId: String): NotesInfo?
    fun removeRecord(recordId: String)
}
