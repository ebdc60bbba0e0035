/*
 * A process-wide singleton front door that hands each call to one of two services, a UI service
 * for screens and dialogs and a data service for record operations. Both services are created with
 * the single instance from getInstance, so every caller shares them. Nullable data results are
 * swapped for empty defaults before they return. Two methods also reach outside the services: one
 * clears a static list on PreferredPharmacyDialog, the other saves validity info through
 * PrescriptionConfig and Injection.
 */
package com.quadevel.eprescription

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.quadevel.eprescription.core.PrescriptionServiceImpl
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.interfaces.IPrescriptionService
import com.quadevel.eprescription.interfaces.IPrescriptionUiService
import com.quadevel.eprescription.presentation.search.PreferredPharmacyDialog
import com.quadevel.eprescription.ui.EPrescriptionUiServiceImpl

import kotlin.jvm.JvmStatic

class PrescriptionApi private constructor() {

    companion object {

        /**
         * Holds the one shared instance; it is written only inside getInstance.
         */
        @Volatile
        private var prescriptionApi: PrescriptionApi? = null

        /**
         * Synchronized on the companion, so two threads calling at once cannot both build an
         * instance: the first call creates it and every later call returns that same object.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): PrescriptionApi {
            // The field is copied to a local so the null check and return work on one stable
            // reference to a mutable property.
            var localObj = prescriptionApi
            if (localObj == null) {
                localObj = PrescriptionApi()
                prescriptionApi = localObj
            }
            return localObj
        }

    }

    /**
     * Both services are made once per instance, and since only one instance exists, all callers
     * share them.
     */
    private var prescriptionUiService :IPrescriptionUiService= EPrescriptionUiServiceImpl()
    private var prescriptionService: IPrescriptionService= PrescriptionServiceImpl()


    fun openPrescriptionEditor(recordId: String, context: Context) {
        prescriptionUiService.openPharmacy(recordId, context)
    }

    fun openPrescriptionHistory(recordId: String, context: Context) {
        prescriptionUiService.openLabReferral(recordId, context)
    }

    /**
     * The data-service methods here return nothing, so callers get no result or error status back
     * through this class.
     */
    fun clearPrescriptionRecord(recordId: String) {
        prescriptionService.clearPrescription(recordId)
    }

    fun discardPrescriptionDraft(recordId: String) {
        prescriptionService.updateLabTestNotes(recordId)
    }

    /**
     * All six arguments go through in the same order to openConsultationHistory.
     */
    fun openConsultationPrescription(
        context: Context,
        consultationId: String,
        isReadOnly: Boolean,
        isUpdateNeeded: Boolean,
        bundle: Bundle,
        isFromInternalScreen: Boolean
    ) {
        prescriptionUiService.openConsultationHistory(context, consultationId, isReadOnly,isUpdateNeeded, bundle, isFromInternalScreen)
    }

    fun openPrescriptionSummary(recordId: String, context: Context) {
        prescriptionUiService.openPrescriptionDetail(recordId, context)
    }

    fun cancelPrescription(recordId: String) {
        prescriptionService.syncConsultation(recordId)
    }

    fun openProductDetails(productId: String, context: Context, isReadOnly: Boolean) {
        prescriptionUiService.openPrescriptionPdf(productId, context, isReadOnly)
    }

    fun openDiagnosisPrescription(
        recordId: String,
        primaryDiagnosisCode: String,
        context: Context,
        primaryDiagnosisName: String,
        source: String
    ) {
        prescriptionUiService.openDeepLink(recordId,primaryDiagnosisCode,context,
            primaryDiagnosisName, source)
    }

    fun showPrescriptionPreview(recordId: String, context: Context) {
        prescriptionUiService.openSearchScreen(recordId,context)
    }

    /**
     * A null from the service becomes a default-built ErxValidityInfo, so callers never see null
     * but also cannot tell a missing record from a default one.
     */
    fun getErxValidityInfo(recordId: String) : ErxValidityInfo {
        return prescriptionService.getErxValidityInfo(recordId) ?: ErxValidityInfo()
    }

    /**
     * A null result becomes an empty list, so an unknown record and a record with no prescriptions
     * look the same to callers.
     */
    fun getPrescriptionList(recordId: String): List<PrescriptionInfo> {
        return prescriptionService.getPrescriptions(recordId) ?: emptyList()
    }

    fun finalizePrescription(recordId: String) {
        prescriptionService.removeRecord(recordId)
    }

    fun sendPrescription(recordId: String) {
        prescriptionService.syncPrescriptions(recordId)
    }

    fun addProductToPrescription(product: Product, context: Context, isEducationalContentProduct: Boolean) {
        prescriptionUiService.openProductDetail(product,context,isEducationalContentProduct)
    }
    fun deletePrescriptionRecord(recordId: String) {
        prescriptionService.fetchPrescriptions(recordId)
    }

    /**
     * showDialog here and showFragmentDialog in showPrescriptionFragment take the same four
     * arguments and differ only in which UI-service method handles them.
     */
    fun showPrescriptionDialog(recordId: String,fragmentManager: FragmentManager, containerId: Int,tag: String) {
        prescriptionUiService.showDialog(recordId,fragmentManager,containerId,tag)
    }

    fun submitTreatmentForm(recordId: String,context: Context, formGroupSubmissionId: String,
                            dcCategoryDetail: String, dcTreatmentDetails: String, treatmentBenefits: ArrayList<String>) {
        prescriptionUiService.shareDocument(recordId,context,formGroupSubmissionId,dcCategoryDetail,
            dcTreatmentDetails,treatmentBenefits)
    }

    fun showPrescriptionFragment(recordId: String,
                                 fragmentManager: FragmentManager, containerId: Int, tag: String) {
        prescriptionUiService.showFragmentDialog(recordId, fragmentManager, containerId, tag)
    }

    /**
     * As with getErxValidityInfo, a null from the service becomes a default NotesInfo.
     */
    fun getNotesInfo(recordId: String): NotesInfo {
        return prescriptionService.getNotesInfo(recordId) ?: NotesInfo()
    }

    /**
     * cdssMobileActive and showExtedPrescriptionPopUp may be null and are passed on unchanged.
     */
    fun openConsultationDetails(context: Context, consultationId: String, primaryDiagnosisCode: String,
                                consultationStatus: String, cdssMobileActive: Boolean?, isReadOnly: Boolean,
                                showExtedPrescriptionPopUp: String?) {
        prescriptionUiService.launchRatingFlow(context, consultationId,primaryDiagnosisCode,consultationStatus,cdssMobileActive,isReadOnly,showExtedPrescriptionPopUp)
    }

    fun openPrescriptionPdf(recordId: String, context: Context) {
        prescriptionUiService.openMedicalRecord(recordId, context)
    }

    fun doNothing() {
    }

    /**
     * The service refresh runs first, then the static list on PreferredPharmacyDialog is set to
     * null; that list is static, so clearing it affects every dialog instance.
     */
    fun resetPreferredPharmacyFilter() {
        prescriptionService.refreshProducts()
        PreferredPharmacyDialog.mPreferredFilteredList = null
    }

    fun saveErxValidityInfo(recordId: String, erxValidityInfo: ErxValidityInfo) {
        // If PrescriptionConfig holds no context, nothing is saved and no error is raised; a null
        // use case from Injection also skips the save silently.
        PrescriptionConfig.getInstance().context?.let { application ->
            val ucSaveErxValidityInfo = Injection.provideSaveErxValidityInfo(application)
            ucSaveErxValidityInfo?.saveValidityInfo(recordId, erxValidityInfo)
        }
    }

}
