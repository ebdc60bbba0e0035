/*
 * Shows a doctor's notes card (symptoms and diagnosis) and decides whether its send button is
 * enabled. `bindView` casts the recommendation content to `NotesInfo` and passes it to
 * `bindNotesInfo`, which does one of two things. While AIDA content is requested, it hides the
 * note fields and shows the card. Otherwise it stores the notes, schedules a delayed margin
 * update, and either validates and shows the fields or hides the whole card. Validation picks
 * ICD-based or free-text rules from a delegate preference lookup, then branches on consultation
 * type. The binding is inflated lazily in `getInnerViewId`, and the delayed callback is cancelled
 * in `onViewRemoved`.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadevel.doctor.consultation.databinding.DoctorNotesRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.Utils
import timber.log.Timber

/**
 * Passed as the preference key to `lookupPreference` in `applyValidation`, as well as naming the
 * log source.
 */
private const val TAG = "DoctorNotesCardView"

class DoctorNotesRecommendationView
constructor(
    context: Context,
    attrs: AttributeSet?
) : RecommendationView(context, attrs) {
    // Null until `getInnerViewId` inflates it; every UI update uses safe calls, so updates made
    // before inflation do nothing.
    private var binding: DoctorNotesRecommendationViewBinding? = null
    // Kept between calls so the next `bindNotesInfo` can tell that a pending AIDA request has
    // ended.
    private var aidaContentRequested: AidaContentRequested? = null
    // Notes from the last bind that got past the AIDA check; read by the validation helpers,
    // `hasContent`, `hasDiagnosisAndSymptoms` and the delayed margin update.
    private var notesInfo: NotesInfo? = null
    // Replaced on every `adjustSymptomsMargin` call, so only the most recent handler's callbacks
    // are ever cleared.
    private var handler: Handler? = null

    override fun getRecommendationType(): RecommendationType = RecommendationType.DOCTOR_NOTES

    // Android calls this when a child is removed from this layout; it clears the latest handler so
    // the delayed margin update does not run afterwards.
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        handler?.removeCallbacksAndMessages(null)
    }

    override fun bindView(
        recommendation: Recommendation?,
        shouldShowDelete: Boolean?,
        reviewed: Boolean?,
        treatmentNotes: TreatmentNotes?
    ) {
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor notes")
        // The content must be a non-null `NotesInfo`, otherwise the cast throws;
        // `shouldShowDelete` and `treatmentNotes` are not used here.
        val notesInfo = recommendation?.recommendationContent as NotesInfo
        bindNotesInfo(notesInfo, reviewed = reviewed)
    }

    fun bindNotesInfo(
        notesInfo: NotesInfo?,
        aidaContentRequested: AidaContentRequested? = null,
        reviewed: Boolean? = false
    ) {
        // Read before the field is overwritten so a change from pending to not pending can be
        // detected.
        val wasAidaPending = this.aidaContentRequested?.contentRequested == true
        this.aidaContentRequested = aidaContentRequested
        // While pending, the `notesInfo` argument is dropped, nothing is validated, and
        // `hideAllFields` shows the card with the send button enabled.
        if (this.aidaContentRequested?.contentRequested == true) {
            hideAllFields()
            notifyVisibilityChanged()
            return
        } else {
            binding?.aidaText?.visibility = View.GONE
            // Restores only the diagnosis layouts and advice views that `hideAllFields` hid;
            // symptoms and diagnosis text are handled further down.
            if (wasAidaPending) showFieldsHiddenWhilePending()
        }
        this.notesInfo = notesInfo
        Timber.d("PROD_ISSUE_SUMMARY:  bind view doctor notes info")
        // The update runs about 100 ms later and reads `this.notesInfo` at that time, so the notes
        // must already be stored above.
        adjustSymptomsMargin()
        // Review state is applied whether or not the card ends up shown below.
        if (this.notesInfo?.isReviewed == true) {
            showReview()
            hideCtaReview()
        }
        // `reviewed` must be explicitly false; null or true hides the card even when the notes
        // have content.
        if (this.shouldShowNotes() && reviewed != null && !reviewed) {
            showUnsentState()
            // Missing text counts as length 0, which fails every minimum-length check in
            // validation.
            val symptomsLength = this.notesInfo?.symptoms?.length ?: 0
            val diagnosisLength = this.notesInfo?.diagnosis?.length ?: 0
            this.applyValidation(this.notesInfo, symptomsLength, diagnosisLength)
            if (this.notesInfo?.isReviewed == false) showReviewButton()
            if (this.notesInfo?.airbenderGeneratedDocuments == true) {
                disableDelete()
            }
            this.showDiagnosis(this.notesInfo)
            // Symptoms views are only made visible when symptoms are non-null; for example "
            // cough\n  fever " becomes "cough fever".
            this.notesInfo?.symptoms?.let {
                binding?.tvNotesSymptoms?.visibility = View.VISIBLE
                binding?.tvNotesSymptomsValue?.let { tv ->
                    tv.visibility = View.VISIBLE
                    // Format symptoms to single line: remove newlines and extra spaces
                    tv.text = it.trim().replace("\\s+".toRegex(), " ")
                }
            }
            setVisibility(View.VISIBLE)
            notifyVisibilityChanged()
        } else {
            setVisibility(View.GONE)
            notifyVisibilityChanged()
        }
    }

    // applyValidation leaves the send button enabled only for notes that pass its checks.
    fun isValid(): Boolean = borderView.ctaButton.isEnabled

    // True if any one of six fields has content, including an ICD primary diagnosis with no free
    // text.
    fun hasContent(): Boolean = hasNotesContent()

    fun hasDiagnosisAndSymptoms(): Boolean {
        // Needs an ICD primary diagnosis, not free-text diagnosis; symptoms may be an empty
        // string.
        return notesInfo?.icdDiagnosis?.primaryDiagnosis != null && notesInfo?.symptoms != null
    }

    private fun applyValidation(
        notesInfo: NotesInfo?,
        symptomsLength: Int,
        diagnosisLength: Int
    ) {
        // The ICD rules apply only when a delegate exists and its lookup returns non-null; a
        // missing delegate or a null lookup result selects the free-text rules below.
        val delegate = PrescriptionConfig.getInstance().apotikLiteDelegate
        if (delegate?.let {
                it.lookupPreference(
                    TAG,
                    ""
                )
            } != null) {
            applyDiagnosisValidation(notesInfo, symptomsLength)
            return
        }
        // Offline is checked first, so a digital-clinic consultation type wins even when
        // `CONSULTATION_TYPE` is "online". For example, symptoms "fever" (5) with diagnosis "flu"
        // (3) fails, because the diagnosis is shorter than 5.
        if (isOfflineConsultation()) {
            // The two condition fields may be null but not empty strings.
            val isValid = notesInfo?.let { notes ->
                notes.diagnosis?.isNotEmpty() == true &&
                    notes.symptoms != null &&
                    symptomsLength >= 5 &&
                    diagnosisLength >= 5 &&
                    (notes.patientCurrentCondition == null || notes.patientCurrentCondition!!.isNotEmpty()) &&
                    (notes.patientConditionAfterInitialAssessment == null || notes.patientConditionAfterInitialAssessment!!.isNotEmpty())
            } ?: false
            setCtaEnabled(isValid)
        } else if (isOnlineConsultation()) {
            // `isProfileSelectedCorrect` must be set; false is accepted only when the patient
            // profile edit is complete.
            val isValid = notesInfo?.let { notes ->
                notes.diagnosis?.isNotEmpty() == true &&
                    notes.isProfileSelectedCorrect != null &&
                    (notes.isProfileSelectedCorrect == true || notes.isPatientProfileEditComplete) &&
                    notes.symptoms != null &&
                    symptomsLength >= 5 &&
                    diagnosisLength >= 5
            } ?: false
            setCtaEnabled(isValid)
        } else {
            // Neither consultation type matched, so only text presence and the two minimum lengths
            // are checked.
            val isValid = notesInfo?.let { notes ->
                notes.diagnosis?.isNotEmpty() == true &&
                    notes.symptoms != null &&
                    symptomsLength >= 5 &&
                    diagnosisLength >= 5
            } ?: false
            setCtaEnabled(isValid)
        }
    }

    private fun isOfflineConsultation(): Boolean {
        // Reads the stored field rather than the validated argument; `bindNotesInfo` stores the
        // same object before validating.
        return Utils.isDigitalClinic(notesInfo?.consultationType)
    }

    private fun isOnlineConsultation(): Boolean {
        // Reads a static value on `DoctorNotesActivity`, shared by every instance of this view.
        return DoctorNotesActivity.CONSULTATION_TYPE == "online"
    }

    // Diagnosis text length is not checked here; an ICD primary diagnosis takes its place.
    private fun applyDiagnosisValidation(
        notesInfo: NotesInfo?,
        symptomsLength: Int
    ) {
        val hasDiagnosis = notesInfo?.icdDiagnosis?.primaryDiagnosis != null
        if (isOfflineConsultation()) {
            val isValid = hasDiagnosis && notesInfo?.let { notes ->
                notes.symptoms != null &&
                    symptomsLength >= 5 &&
                    (notes.patientCurrentCondition == null || notes.patientCurrentCondition!!.isNotEmpty()) &&
                    (notes.patientConditionAfterInitialAssessment == null || notes.patientConditionAfterInitialAssessment!!.isNotEmpty())
            } ?: false
            setCtaEnabled(isValid)
        } else if (isOnlineConsultation()) {
            val isValid = hasDiagnosis && notesInfo?.let { notes ->
                notes.isProfileSelectedCorrect != null &&
                    (notes.isProfileSelectedCorrect == true || notes.isPatientProfileEditComplete) &&
                    notes.symptoms != null &&
                    symptomsLength >= 5
            } ?: false
            setCtaEnabled(isValid)
        } else {
            // In this branch a null `isProfileSelectedCorrect` passes only when the profile edit
            // is complete.
            val isValid = hasDiagnosis && notesInfo?.let { notes ->
                notes.symptoms != null &&
                    symptomsLength >= 5 &&
                    (notes.isProfileSelectedCorrect == true || notes.isPatientProfileEditComplete)
            } ?: false
            setCtaEnabled(isValid)
        }
    }

    private fun hasNotesContent(): Boolean {
        // Secondary diagnosis counts only when its collection is non-empty.
        return notesInfo?.symptoms?.isNotEmpty() == true ||
            notesInfo?.diagnosis?.isNotEmpty() == true ||
            notesInfo?.advice?.isNotEmpty() == true ||
            notesInfo?.icdDiagnosis?.primaryDiagnosis != null ||
            notesInfo?.icdDiagnosis?.secondaryDiagnosis?.isNotEmpty() == true ||
            notesInfo?.comments?.isNotEmpty() == true
    }

    private fun shouldShowNotes(): Boolean {
        return hasNotesContent()
    }

    // The diagnosis text is built by concatenation, which this lint suppression covers.
    @SuppressLint("SetTextI18n")
    private fun showDiagnosis(notesInfo: NotesInfo?) {
        notesInfo?.let {
            // Without an ICD primary diagnosis, the free-text diagnosis is shown. Otherwise the
            // text shows the code, followed by " - " and the "description" attribute when present.
            if (it.icdDiagnosis.primaryDiagnosis == null) {
                binding?.possibleDiagnosisText?.visibility = View.VISIBLE
                binding?.possibleDiagnosisTextValue?.visibility = View.VISIBLE
                binding?.possibleDiagnosisTextValue?.text =
                    it.diagnosis
            } else {
                // For example, code "A1" with description "X" shows "A1 - X", and with no
                // description attribute it shows "A1".
                val diagnosisDescription: String? =
                    it.icdDiagnosis.primaryDiagnosis?.attributes?.find { item ->
                        item.key == "description"
                    }?.value
                binding?.possibleDiagnosisText?.visibility = View.VISIBLE
                binding?.possibleDiagnosisTextValue?.visibility = View.VISIBLE
                binding?.possibleDiagnosisTextValue?.text =
                    "${notesInfo.icdDiagnosis.primaryDiagnosis?.code}" +
                        (diagnosisDescription?.let { d -> " - $d" } ?: "")
            }
        }
    }

    /**
     * Adjusts the layout margin of the symptoms TextView based on whether
     * the wrong profile label is being shown or hidden.
     * Posts a single delayed update on the main looper.
     */
    private fun adjustSymptomsMargin() {
        // Posted on the main looper; an earlier handler's pending callback is not cancelled by
        // this call.
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed({ updateWrongProfileMargin() }, 100)
    }

    /**
     * Updates the margin of the symptoms TextView based on whether the wrong profile label is shown.
     * Adds a top margin if the wrong profile label is visible, otherwise removes it.
     */
    private fun updateWrongProfileMargin() {
        // Requires the symptoms view to carry `ConstraintLayout` params, since the cast is not
        // safe.
        val layoutParams = (binding?.tvNotesSymptoms?.layoutParams
            as ConstraintLayout.LayoutParams)
        // Only an explicit false shows the wrong-profile label; null is treated as a correct
        // profile. Margins here are in pixels.
        if (notesInfo?.isProfileSelectedCorrect == false) {
            binding?.tvWrongProfile?.visibility = View.VISIBLE
            layoutParams.topMargin =
                25
        } else {
            binding?.tvWrongProfile?.visibility = View.GONE
            layoutParams.topMargin = 0
        }

        // Reassigning the params makes the view apply the changed margin.
        binding?.tvNotesSymptoms?.layoutParams = layoutParams
    }

    /** The AIDA label follows the pending request: shown while AIDA content is requested. */
    private fun refreshAidaState() {
        binding?.aidaText?.visibility = if (aidaContentRequested?.contentRequested == true) VISIBLE else GONE
    }

    private fun showFieldsHiddenWhilePending() {
        binding?.possibleDiagnosisLayout?.visibility = View.VISIBLE
        binding?.secondaryDiagnosticsTitle?.visibility = View.VISIBLE
        binding?.secondaryDiagnosisLayout?.visibility = View.VISIBLE
        binding?.tvNotesAdvice?.visibility = View.VISIBLE
        binding?.tvNotesAdviceValue?.visibility = View.VISIBLE
    }

    private fun hideAllFields() {
        showUnsentState()
        binding?.tvNotesSymptoms?.visibility = View.GONE
        binding?.tvNotesSymptomsValue?.visibility = View.GONE
        binding?.tvNotesDiagnosis?.visibility = View.GONE
        binding?.tvNotesDiagnosisValue?.visibility = View.GONE
        binding?.possibleDiagnosisLayout?.visibility = View.GONE
        binding?.secondaryDiagnosticsTitle?.visibility = View.GONE
        binding?.secondaryDiagnosisLayout?.visibility = View.GONE
        binding?.tvNotesAdvice?.visibility = View.GONE
        binding?.tvNotesAdviceValue?.visibility = View.GONE
        // `refreshAidaState` then sets the label from `aidaContentRequested`, which is true on
        // this path, so it stays visible.
        binding?.aidaText?.visibility = VISIBLE
        binding?.tvWrongProfile?.visibility = GONE
        refreshAidaState()
        // Enabling the send button here makes `isValid` return true while AIDA content is pending.
        setCtaEnabled(true)
        setVisibility(VISIBLE)
    }

    override fun getInnerViewId(): View {
        if (binding == null) {
            // Inflated once without a parent and reused on every later call.
            binding = DoctorNotesRecommendationViewBinding.inflate(LayoutInflater.from(context))
        }
        return binding!!.root
    }
}
