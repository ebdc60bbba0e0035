/*
 * Implements IPrescriptionService as a thin front over Injection. Each method first reads the
 * shared context from the PrescriptionConfig singleton, then asks Injection for a use case or
 * repository, then makes one delegated call. If no context is configured, the query methods return
 * null and the commands do nothing. The same holds when Injection yields no collaborator. No state
 * is kept between calls.
 */
package com.quadevel.eprescription.core

import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.interfaces.IPrescriptionService

class PrescriptionServiceImpl : IPrescriptionService {
    companion object {
        val TAG: String = PrescriptionServiceImpl::class.java.simpleName
    }

    /**
     * Returns null both when no context is configured and when Injection yields no use case, so
     * callers get the same null in either case.
     */
    override fun getPrescriptions(recordId: String): List<PrescriptionInfo>? {
        val context = PrescriptionConfig.getInstance().context ?: return null
        val prescriptionInfo = Injection.provideGetPrescriptionInfo(context)
        return prescriptionInfo?.getPrescriptionInfo(recordId)
    }

    override fun getErxValidityInfo(recordId: String): ErxValidityInfo? {
        val context = PrescriptionConfig.getInstance().context ?: return null
        val validityInfo = Injection.provideGetErxValidityInfo(context)
        return validityInfo?.fetchErxValidityInfo(recordId, null)
    }

    override fun updateLabTestNotes(consultationId: String) {
        // The `?: return` inside the argument leaves the whole method before Injection is called
        // when there is no context; a null provider also turns the delete into a no-op.
        Injection.provideAddEditLabTestReferralNotes(PrescriptionConfig.getInstance().context ?: return)?.deleteLabTestReferralNotes(consultationId)
    }

    override fun clearPrescription(recordId: String) {
        Injection.provideClearPrescription(PrescriptionConfig.getInstance().context ?: return)?.clearPrescription(recordId)
    }

    /**
     * Clears the stored recommendation for the consultation through the prescription repository;
     * nothing is fetched or returned.
     */
    override fun syncPrescriptions(consultationId: String) {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context ?: return)?.clearRecommendation(consultationId)
    }

    /**
     * Clears the product repository's cache; no reload is started here.
     */
    override fun refreshProducts() {
        Injection.provideProductRepository(PrescriptionConfig.getInstance().context ?: return)?.clearCache()
    }

    /**
     * Clears the notes stored for the consultation in the prescription repository.
     */
    override fun syncConsultation(consultationId: String) {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context ?: return)?.clearNotes(consultationId)
    }

    /**
     * Removes the consultation's prescription from the repository and returns nothing.
     */
    override fun fetchPrescriptions(consultationId: String) {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context ?: return)?.removePrescription(consultationId)
    }

    override fun getNotesInfo(recordId: String): NotesInfo? {
        val context = PrescriptionConfig.getInstance().context ?: return null

        return Injection.provideGetNotesInfo(context)?.getNotesInfo(recordId)
    }

    /**
     * Deletes by record id, while the other repository calls in this class are keyed by
     * consultation id.
     */
    override fun removeRecord(recordId: String) {
        Injection.providePrescriptionRepository(PrescriptionConfig.getInstance().context ?: return)?.deletePrescription(recordId)
    }
}
