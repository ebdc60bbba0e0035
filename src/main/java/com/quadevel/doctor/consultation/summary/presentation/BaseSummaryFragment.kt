/*
 * Base fragment for consultation summary screens that reads feature flags once its view is created
 * and decides whether doctor notes must be submitted before the e-prescription. onViewCreated sets
 * the ICD, rest-recommendation and notes-before-eRx config flags. updateSubmitNoteBeforeErx then
 * combines that config flag with the consultation type. SubmitNotesListener is the callback
 * contract through which prescriptions, letters, fees, referrals, notes and follow-ups are
 * reported.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.os.Bundle
import android.view.View
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.network.model.DoctorNote
import org.json.JSONArray

private const val TAG = "BaseSummaryFragment"

open class BaseSummaryFragment : BaseFragment() {

    /**
     * All four flags stay false until onViewCreated or updateSubmitNoteBeforeErx assigns them.
     */
    private var isICDEnabled = false
    private var isRestRecommendation = false
    private var isSubmitNoteBeforeExr: Boolean = false
    private var isSubmitNotesBeforeErxConfig: Boolean = false
    /**
     * Read once, when the fragment is constructed, from the doctor consultation config.
     */
    private val consultationTypeRequiredNotes =
        DoctorConsultationConfig.requireInstance().requiredDoctorNotesList

    /**
     * Returns false before onViewCreated has run, since both flags start false.
     */
    protected fun isIcdAndRestEnabled(): Boolean = isICDEnabled && isRestRecommendation

    fun isICDEnabled(): Boolean = isICDEnabled

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val apotikLiteDelegate = PrescriptionConfig.instance.apotikLiteDelegate
        // The lookup result for key TAG counts as enabled only when it is not blank; a null
        // delegate gives null, which isNullOrBlank treats as blank, so the flag is false.
        isICDEnabled = apotikLiteDelegate?.lookupPreference(
            TAG,
            ""
        ).isNullOrBlank().not()
        // True only when the delegate exists and its isPharmacySelected returns true; a null
        // delegate gives false.
        isRestRecommendation =
            PrescriptionConfig.instance.apotikLiteDelegate?.isPharmacySelected() == true

        // Defaults to true both when the preference is unset and when the fragment has no context.
        isSubmitNotesBeforeErxConfig = context?.let {
            SharedPreferenceUtils.create(it).getBooleanOrDefault("submit_notes_before_erx", true)
        } ?: true
    }

    protected fun isSubmitNoteBeforeErx(): Boolean {
        return isSubmitNoteBeforeExr
    }

    protected fun isSubmitNotesBeforeErxConfig(): Boolean {
        return isSubmitNotesBeforeErxConfig
    }

    /**
     * Call this only after onViewCreated, because until then the config flag is false and the
     * result is always false. With the config on and a type of "GP", the flag is true only if the
     * required list contains "GP". A null type is looked up as "", and a null list gives false.
     */
    protected fun updateSubmitNoteBeforeErx(consultationType: String?) {
        isSubmitNoteBeforeExr = if (isSubmitNotesBeforeErxConfig.not()) {
            false
        } else {
            consultationTypeRequiredNotes?.contains(consultationType ?: "") ?: false
        }
    }

    interface SubmitNotesListener {
        /**
         * Has an empty default body, so implementers may leave it out.
         */
        fun onNotesSubmitted(
            consultationId: String,
            productList: List<PrescriptionInfo>,
            note: String?,
            erxGenTimeStamp: Int
        ) {
        }

        /**
         * By default calls onPrescriptionSubmitted first, passing the callback through, and then
         * showErxExplanation with the given text.
         */
        fun onSubmitNotesWithPrescription(
            prescription: List<PrescriptionInfo>,
            erxGenTimeStamp: Int,
            erxExplanationText: String,
            callback: (() -> Unit)?
        ) {
            onPrescriptionSubmitted(prescription, erxGenTimeStamp, callback)
            showErxExplanation(erxExplanationText)
        }

        fun onPrescriptionSubmitted(
            prescription: List<PrescriptionInfo>,
            erxGenTimeStamp: Int,
            callback: (() -> Unit)?
        )

        fun showErxExplanation(erxExplanationMessage: String)

        fun onPrescriptionJsonReceived(prescriptionJson: JSONArray?)
        fun onRestLetterGenerated(
            restLetter: RestLetter?,
            restEnteredTimeStamp: Int
        )

        fun onPvtFeeUpdated(
            pvtFee: PvtPracticeConsultationFee?,
            feeEnteredTimeStamp: Long
        )

        fun onTestProcedureRecommended(
            testProcedureRecommendation: TestProcedureRecommendation?
        )

        fun onDoctorReferralCreated(
            doctorReferral: DoctorReferral?
        )

        fun onLabTestReferred(
            referralInfo: LabTestReferralInfo?,
            testPackageID: String
        )

        fun onConsultationDetailUpdated(
            consultationDetail: ConsultationDetail?
        )

        fun onDoctorNoteEdited(
            doctorNote: DoctorNote,
            position: Int
        )

        fun onFollowUpSelected(
            followUpData: FollowUp?
        )

        fun onHealthAssessmentRequested(
            healthAssessmentRequest: HealthAssessmentRequest?
        )
    }
}
