/*
 * Implements IPrescriptionUiService by turning each request into either an Activity launch or a
 * fragment replacement. Activity launches build an Intent, mostly through the target Activity's
 * own factory and a few times with explicit extras. Each adds FLAG_ACTIVITY_NEW_TASK so that a
 * non-Activity Context can start it, then calls startActivity. The two fragment methods first look
 * up the given tag to avoid stacking duplicates, then replace the container's contents and push
 * the transaction onto the back stack.
 */
package com.quadevel.eprescription.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.interfaces.IPrescriptionUiService
import com.quadevel.eprescription.presentation.compose.MedicineRecommendationFragment
import com.quadevel.eprescription.presentation.compose.NotesFragment
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabReferralActivity
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabTestReferralActivity
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesDetailActivity
import com.quadevel.eprescription.ui.activity.HealthAssessmentActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import com.quadevel.eprescription.ui.activity.RestRecommendationActivity
import com.quadevel.eprescription.ui.activity.RestRecommendationDetailActivity

/**
 * A Impl Class which implements IPrescriptionUiService abstract methods
 */
class EPrescriptionUiServiceImpl : IPrescriptionUiService {

    override fun openPrescriptionDetail(consultationId: String, context: Context) {
        val intent = DoctorNotesDetailActivity.createIntent(context, consultationId)
        // Assigning flags replaces any flags the factory set on the Intent. The product methods
        // below use addFlags, which keeps them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun showDialog(
        recordId: String, fragmentManager: FragmentManager,
        containerId: Int, fragmentTag: String
    ) {
        val fragment = fragmentManager.findFragmentByTag(fragmentTag)
        // Skips only when the tagged fragment is already a NotesFragment. A fragment of another
        // type under the same tag is replaced.
        if (fragment !is NotesFragment) {
            val notesFragment = NotesFragment.newInstance(recordId)
            // addToBackStack(null) lets Back undo the replacement and restore the previous
            // fragment.
            fragmentManager.beginTransaction().replace(containerId, notesFragment, fragmentTag).addToBackStack(null).commit()
        }
    }

    override fun shareDocument(
        recordId: String,
        context: Context,
        formGroupSubmissionId: String,
        dcCategoryDetail: String,
        dcTreatmentDetails: String,
        treatmentBenefits: ArrayList<String>
    ) {
        var intent = DoctorNotesActivity.createIntent(
            recordId,
            context,
            formGroupSubmissionId,
            dcCategoryDetail,
            dcTreatmentDetails,
            treatmentBenefits
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun launchRatingFlow(
        context: Context,
        consultationId: String,
        primaryDiagnosisCode: String,
        consultationStatus: String,
        isFollowUp: Boolean?,
        showRating: Boolean,
        ratingSource: String?
    ) {
        // The fifth argument is true only when isFollowUp is true, so null counts as false.
        // showRating is passed on as the product-recommendation flag, and ratingSource as the
        // consultation type.
        var intent = MedicineListActivity.createIntent(
            consultationId,
            primaryDiagnosisCode,
            context,
            consultationStatus,
            !(isFollowUp == null || !isFollowUp),
            false,
            false,
            isProductRecommendation = showRating,
            consultationType = ratingSource
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun openMedicalRecord(consultationId: String, context: Context) {
        val intent = RestRecommendationDetailActivity.createIntent(consultationId, context)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun showFragmentDialog(
        recordId: String, fragmentManager: FragmentManager,
        containerId: Int, fragmentTag: String
    ) {
        val fragment = fragmentManager.findFragmentByTag(fragmentTag)
        // Unlike showDialog, any fragment under the tag blocks the transaction, whatever its type.
        if (fragment == null) {
            val medicineRecommendationFragment =
                MedicineRecommendationFragment.newInstance(recordId, "", null, false, false)
            fragmentManager.beginTransaction().replace(containerId, medicineRecommendationFragment, fragmentTag).addToBackStack(null).commit()
        }
    }

    override fun openLabReferral(consultationId: String, context: Context) {
        // Builds the Intent directly and passes the id under the "consultation_id" extra key
        // instead of using a factory method.
        val intent = Intent(context, LabTestReferralActivity::class.java)
        intent.putExtra("consultation_id", consultationId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun openProductDetail(product: Product, context: Context, isReadOnly: Boolean) {
        val intent = ProductDetailActivity.createProductIntent(context, product, false, isReadOnly)
        // addFlags keeps any flags set by createProductIntent and adds the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun openPharmacy(recordId: String, context: Context) {
        val intent = RestRecommendationActivity.createIntent(recordId, context)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun openConsultationHistory(
        context: Context,
        consultationId: String,
        isFromHistory: Boolean,
        isBackEnabled: Boolean,
        bundle: Bundle,
        isShared: Boolean
    ) {
        // The sixth argument is always an empty string.
        val intent = PrescriptionDetailViewActivity.createIntent(
            context,
            consultationId,
            isFromHistory,
            isBackEnabled,
            bundle,
            "",
            isShared
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun openPrescriptionPdf(productId: String, context: Context, isReadOnly: Boolean) {
        // Looks the product up by id and passes an empty list and two nulls for the remaining
        // parameters.
        val intent = ProductDetailActivity.createProductIdIntent(
            context,
            productId,
            false,
            isReadOnly,
            ArrayList(),
            null,
            null
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun openSearchScreen(recordId: String, context: Context) {
        val intent = HealthAssessmentActivity.newIntent(recordId, context)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun openDeepLink(
        recordId: String,
        primaryDiagnosisCode: String,
        context: Context,
        primaryDiagnosisName: String,
        source: String
    ) {
        // Starts LabReferralActivity and passes the record id, the source and both diagnosis
        // fields as string extras.
        val intent = Intent(context, LabReferralActivity::class.java)
        intent.putExtra("consultation_id", recordId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("source", source)
        intent.putExtra("primary_diagnosis_code", primaryDiagnosisCode)
        intent.putExtra("primary_diagnosis_name", primaryDiagnosisName)
        context.startActivity(intent)
    }
}
