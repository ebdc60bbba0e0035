/*
 * Declares the screens and dialogs the prescription module asks its host to open. Most calls pass
 * a consultation or record id together with a Context. showFragmentDialog and showDialog instead
 * place content for a record into a container of a given FragmentManager, tagged with fragmentTag.
 * There are no default values, so callers supply every argument explicitly.
 */
package com.quadevel.eprescription.interfaces

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.quadevel.eprescription.domain.model.Product

interface IPrescriptionUiService {


    fun openLabReferral(consultationId: String, context: Context)
    fun openPharmacy(recordId: String, context: Context)
    fun openDeepLink(recordId: String, primaryDiagnosisCode: String, context: Context, primaryDiagnosisName: String, source: String)
    fun openPrescriptionDetail(consultationId: String, context: Context)
    fun openMedicalRecord(consultationId: String, context: Context)
    fun openProductDetail(product: Product, context: Context, isReadOnly: Boolean)
    /**
     * Declares exactly the same parameters as showDialog, so each implementation defines how the
     * two differ.
     */
    fun showFragmentDialog(
        recordId: String,
        fragmentManager: FragmentManager,
        containerId: Int,
        fragmentTag: String
    )
    /**
     * Takes a Bundle and three Boolean flags, all non-null, so callers pass explicit false values
     * rather than leaving flags out.
     */
    fun openConsultationHistory(context: Context, consultationId: String, isFromHistory: Boolean, isBackEnabled: Boolean, bundle: Bundle, isShared: Boolean)


    fun showDialog(
        recordId: String,
        fragmentManager: FragmentManager,
        containerId: Int,
        fragmentTag: String
    )


    /**
     * The only method keyed by a productId String; openProductDetail takes a whole Product
     * instead.
     */
    fun openPrescriptionPdf(productId: String, context: Context, isReadOnly: Boolean)

    /**
     * treatmentBenefits is a mutable ArrayList handed over by reference.
     */
    fun shareDocument(recordId: String, context: Context, formGroupSubmissionId: String, dcCategoryDetail: String, dcTreatmentDetails: String, treatmentBenefits: ArrayList<String>)

    /**
     * isFollowUp and ratingSource may be null, while showRating is always required.
     */
    fun launchRatingFlow(context: Context, consultationId: String, primaryDiagnosisCode: String, consultationStatus: String, isFollowUp: Boolean?, showRating: Boolean, ratingSource: String?)

    fun openSearchScreen(
        recordId: String,
        context: Context,
    )
}
