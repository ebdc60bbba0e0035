/*
 * Shows the summary screen of an offline consultation. The screen has five recommendation cards
 * (follow-up, doctor referral, doctor notes, lab test referral, prescription), a bottom sheet of
 * add buttons, a terms text and up to three rows of the patient's earlier consultations. On view
 * creation it wires click listeners and LiveData observers on NewOfflineSummaryViewModel. When the
 * consultation detail arrives, each recommendation already stored on the consultation is bound as
 * sent, its live observer is detached and that type is deleted through the view model, and the
 * patient history is fetched. Card callbacks open confirmation dialogs whose request codes return
 * through onResult, which either sends or deletes a recommendation; send outcomes come back
 * through recommendationResult. The fragment is on the default EventBus from onAttach to onDetach,
 * so it receives close and history events and posts submitted-state events for other subscribers.
 */
package com.quadevel.doctor.offline.presentation.prescription.summary

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.data.model.network.toLabTestReferralInfo
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.BottomSheetCallback
import com.quadevel.doctor.consultation.summary.presentation.BottomSheetConfig
import com.quadevel.doctor.consultation.summary.presentation.DoctorNotesUpdationConfirmationBottmSheet
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.ErrorMessageHelper
import com.quadevel.doctor.consultation.util.SafeLinkMovementMethod
import com.quadevel.doctor.consultationHistory.domain.model.PatientConsultationSearch
import com.quadevel.doctor.consultationHistory.domain.model.PatientHistoryConsultation
import com.quadevel.doctor.consultationHistory.presentation.ConsultationHistoryListActivity
import com.quadevel.doctor.databinding.FragmentOfflineSummaryNewBinding
import com.quadevel.doctor.events.updateEvents.OfflineDiscardCompleteEvent
import com.quadevel.doctor.events.updateEvents.UpdateConsultationFeeSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateDoctorNotesSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateDoctorReferralSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateFollowupSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateHistoryView
import com.quadevel.doctor.events.updateEvents.UpdateMRSubmitted
import com.quadevel.doctor.events.updateEvents.UpdateTestRecommendationSubmitted
import com.quadevel.doctor.offline.presentation.list.OfflineHistoryDetailActivity
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryViewModel.ResultRecommendation
import com.quadevel.doctor.util.ErrorUtils as DoctorErrorUtils
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.network.model.NonLabTestListConfig
import com.quadevel.eprescription.network.model.NonLabTestListDisplayConfig
import com.quadevel.eprescription.network.model.formatTimestamp
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.madura.events.ConsultationCloseSuccess
import com.quadevel.madura.events.OnRecommendationSubmitted

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Each implemented interface feeds a different path. ConfirmationDialogFragment.Callback receives
 * dialog outcomes in onResult and onCancelled. RecommendationViewListener receives the send, edit,
 * delete and view-details taps from the five cards. View.OnClickListener handles the three history
 * rows and the see-all link. The two bottom sheet interfaces receive the button and close
 * callbacks of the doctor notes confirmation sheet.
 */
class NewOfflineSummaryFragment :
    BaseSummaryFragment(),
    ConfirmationDialogFragment.Callback,
    RecommendationViewListener,
    View.OnClickListener,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    BottomSheetCallback {
    /**
     * Used as the fragment tag when the expired-consultation dialog is shown with this fragment as
     * its target.
     */
    private val TAG = NewOfflineSummaryFragment::class.java.simpleName
    /**
     * Read from the arguments in onCreate. It filters LiveData emissions by recordId, builds the
     * per-consultation preference key and is passed to the view model. When it is null, the view
     * model receives "" and Kotlin string templates turn it into the text "null" inside preference
     * keys.
     */
    private var consultationId: String? = null
    /**
     * Assigned only when a consultation detail carries a patient id. It is later written to shared
     * preferences and needed for the see-all history list, which does nothing while this is null
     * or empty.
     */
    private var patientId: String? = null
    /**
     * Filled from the consultation's doctor speciality names, with "" when absent. It is stored in
     * shared preferences and sent with lab referral analytics.
     */
    private var doctorSpecialty: String = ""
    private var eventsLogged: Boolean = false
    /**
     * When true, the screen is read-only history: the add FAB is never shown, terms stay hidden,
     * and this value is also pushed to RecommendationView's static history setting.
     */
    private var isOfflineHistory: Boolean = false

    /**
     * Assigned only in handleConsultationDetail for a Detail result. Reading it before then
     * throws, which is why handleAddRecommendation and the 1015 branch of onResult check
     * isInitialized first.
     */
    private lateinit var primaryDiagnosisCode: String
    /**
     * Written by two paths: from ICD results when a sent doctor note is bound, and from the notes
     * info each time the doctor notes LiveData emits. Whichever runs last wins. It is "" whenever
     * no primary diagnosis is known.
     */
    private var primaryDiagnosisName: String = ""

    private var _binding: FragmentOfflineSummaryNewBinding? = null
    /**
     * Non-null view of _binding. It is valid only from onCreateView onward, and any access before
     * the view is inflated throws.
     */
    private val binding get() = _binding!!

    /**
     * Looked up by id from the inflated root because it comes from a layout in another module's R
     * class. showEmptyScreen and showSummaryContainer toggle it opposite to
     * offlineSummaryContainer.
     */
    private lateinit var emptyScreenContainer: ConstraintLayout
    private var progressDialog: ProgressDialog? = null

    /**
     * Stays null until a history response arrives. updateEmptyScreenVisibility treats null and
     * empty differently: only a loaded but empty list turns on the empty screen.
     */
    private var mConsultationHistoryList: List<PatientHistoryConsultation>? = null

    /**
     * Each of these six flags is written only through its set*Submitted method, which also posts
     * the matching update event on the EventBus.
     */
    private var isMRSubmitted: Boolean = false
    private var isDNSubmitted: Boolean = false
    private var isDFSubmitted: Boolean = false
    private var isDRSubmitted: Boolean = false
    private var isTRSubmitted: Boolean = false
    private var isCFSubmitted: Boolean = false

    /**
     * Set to CLOSED by the consultation events observer. Once set, updateAddRecommendationFab
     * keeps the add FAB hidden even when a card becomes GONE.
     */
    private var consultationEvent: ConsultationEvent? = null

    /**
     * Defaults to true. When false, fetchPatientHistory skips the request, so the history rows
     * never appear and the history list stays null.
     */
    private var showPatientHistory = true

    private var submitNotesListener: SubmitNotesListener? = null

    /**
     * Built lazily on first access, which happens in onCreateView after onCreate has run
     * readArguments. The factory therefore sees the real consultation id. Because the
     * ViewModelProvider is scoped to this fragment, the instance and its id survive configuration
     * changes.
     */
    private val summaryViewModel by lazy {
        createSummaryViewModel()
    }

    /**
     * Filled in a fixed order by collectRecommendationViews. The visibility, terms, FAB, close and
     * sent-state checks all walk this list, and markRecommendationSubmitted acts on the first view
     * whose type matches.
     */
    private var viewList: MutableList<RecommendationView> = mutableListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here and unregistering in onDetach keeps the @Subscribe methods active for
        // the whole attachment, including while the view is destroyed and recreated.
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the lazy view model is first touched in onCreateView, because
        // createViewModelForConsultation reads consultationId.
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentOfflineSummaryNewBinding.inflate(inflater, container, false)
        emptyScreenContainer =
            binding.root.findViewById(com.quadevel.doctor.consultation.R.id.emptyScreenContainer)
        // RecommendationView's history flag is set on the class, not on one view. It is therefore
        // applied before any card is bound, and applied again when an UpdateHistoryView event
        // arrives.
        RecommendationView.setHistory(isOfflineHistory)
        // Publishes the non-lab test configuration into the PrescriptionConfig singleton,
        // replacing any earlier list each time the view is created.
        loadNonLabTestConfig()
        setUpClickListeners()
        // The screen starts empty. It switches to the summary container only when a card becomes
        // visible or a non-empty history list arrives.
        showEmptyScreen()
        // LiveData delivers to viewLifecycleOwner only once that owner is started, which is after
        // this method returns. The view list and listeners set up below are therefore in place
        // before any result is handled.
        setUpObservers()
        setRecommendationListeners()
        // Must run before any visibility, terms or sent-state check, since those checks walk
        // viewList and see nothing while it is empty.
        collectRecommendationViews()
        setUpTermsText()
        observeRecommendationResults()
        // The sheet starts hidden with zero peek height. From then on toggleBottomSheet switches
        // between expanded and a collapsed state that shows nothing.
        hideBottomSheet()
        return binding.root
    }

    private fun createSummaryViewModel(): NewOfflineSummaryViewModel {
        // ViewModelProvider returns the existing instance for this fragment when there is one, so
        // the factory lambda runs only the first time.
        return ViewModelProvider(this, BaseViewModelFactory {
            createViewModelForConsultation()
        })[NewOfflineSummaryViewModel::class.java]
    }

    fun readArguments() {
        consultationId = arguments?.getString("consultation_id")
        // The !! requires arguments to be set, as newInstance does. A fragment created without
        // arguments throws here during onCreate.
        showPatientHistory = arguments?.getBoolean(PARAM_SHOW_PATIENT_HISTORY, true)!!
        isOfflineHistory = arguments?.getBoolean(PARAM_IS_OFFLINE_HISTORY, false)!!
    }

    /**
     * The five recommendation observers are attached before the detail fetch is started. Any
     * emission queued before the view starts is then delivered to them.
     */
    fun setUpObservers() {
        observeDoctorNotesRecommendation()
        observeLabReferralRecommendation()
        observeFollowUpRecommendation()
        observeDoctorReferralRecommendation()
        observePrescriptionRecommendation()
        observeConsultationEvents()
        observeDoctorConsultationDetail()
    }

    private fun collectRecommendationViews() {
        viewList.clear()
        viewList.add(binding.followUpItemView)
        viewList.add(binding.doctorReferralItemView)
        viewList.add(binding.doctorNotesView)
        viewList.add(binding.labReferralNotesView)
        viewList.add(binding.prescriptionView)
    }

    private fun observeDoctorConsultationDetail() {
        // The fetch is started before observing. The result reaches handleConsultationDetail once
        // the view lifecycle is started. markRecommendationSubmitted starts the fetch again after
        // each successful send, which re-runs the whole bind pass.
        summaryViewModel.fetchConsultationDetail()
        summaryViewModel.consultationDetailResult.observe(viewLifecycleOwner) { result ->
            handleConsultationDetail(result)
        }
    }

    private fun handleConsultationDetail(result: DoctorConsultationDetailResult) {
        // Only a Detail result changes state; every other result type is just logged.
        if (result is DoctorConsultationDetailResult.Detail) {
            // Takes the primary code from the first doctor note only. For example, notes whose
            // first entry has primaryDiagnosisCode "X1" give "X1", while a null or empty note
            // list, or a null code, gives "".
            primaryDiagnosisCode =
                if (!result.consultationDetail?.consultationNotes?.doctorNote
                        .isNullOrEmpty()
                ) {
                    result.consultationDetail?.consultationNotes?.doctorNote
                        ?.get(0)?.primaryDiagnosisCode ?: ""
                } else {
                    ""
                }
            // Runs before patientId is reassigned, so the bind steps see the previous patientId
            // value. None of them read it in the shown code.
            updateSubmittedState(result.consultationDetail)
            result.consultationDetail?.consultation?.patientId?.let {
                // When the detail has no patient id, patientId keeps its earlier value and history
                // is not fetched again.
                patientId = it
                fetchPatientHistory(it)
            }
            doctorSpecialty =
                result.consultationDetail?.consultation?.attributes?.doctorSpecialityNames ?: ""
            val patientName = result.consultationDetail?.patient?.name
            val patientGender = result.consultationDetail?.patient?.gender
            val patientDateOfBirth = result.consultationDetail?.patient?.dateOfBirth
            // The file name comes from the lab test referral string resource. The patient and
            // speciality values written below therefore sit in that file, keyed by the literal
            // names used here. When the fragment is detached, activity is null and nothing is
            // written.
            val sharedPreferences = activity?.getSharedPreferences(
                requireContext().getString(com.quadevel.eprescription.R.string.lab_test_referral_file_key),
                Context.MODE_PRIVATE,
            )
            val editor = sharedPreferences?.edit()
            editor?.putString("patient_id", patientId)
            editor?.putString("patient_name", patientName)
            editor?.putString("patient_gender", patientGender)
            editor?.putString("patient_date_of_birth", patientDateOfBirth)
            editor?.putString("doctor_speciality", doctorSpecialty)
            // commit writes synchronously on the calling thread and overwrites the earlier values
            // each time a detail arrives. A null patient value is stored with putString as null.
            editor?.commit()
        } else {
            Timber.d("")
        }
    }

    private fun setRecommendationListeners() {
        binding.followUpItemView.setListener(this@NewOfflineSummaryFragment)
        binding.doctorReferralItemView.setListener(this@NewOfflineSummaryFragment)
        binding.doctorNotesView.setListener(this@NewOfflineSummaryFragment)
        binding.labReferralNotesView.setListener(this@NewOfflineSummaryFragment)
        binding.prescriptionView.setListener(this@NewOfflineSummaryFragment)
    }

    /**
     * Binds every recommendation that the consultation detail already holds and counts how many
     * were found. The count then decides whether the terms text is shown.
     */
    private fun updateSubmittedState(consultationDetail: ConsultationDetail?) {
        val consultationNotes = consultationDetail?.consultationNotes
        var recommendationTaken = 0

        // Each bind step returns the running count of submitted recommendations.
        recommendationTaken =
            bindPrescription(
                consultationNotes,
                bindLabReferral(
                    consultationNotes,
                    consultationDetail,
                    bindDoctorNotes(
                        consultationNotes,
                        bindFollowUp(
                            consultationNotes,
                            consultationDetail?.let {
                                // This innermost call runs first, so the actual order is doctor
                                // referral, follow-up, doctor notes, lab referral, then
                                // prescription. When consultationDetail is null the referral step
                                // is skipped and 0 is passed on.
                                bindDoctorReferral(consultationNotes, it, recommendationTaken)
                            } ?: recommendationTaken,
                        ),
                    ),
                ),
            )

        // For example, if three bind steps found data the count is 3. The terms are hidden only in
        // offline history or when the count equals the number of RecommendationType constants, and
        // are shown otherwise.
        if (isOfflineHistory || recommendationTaken == RecommendationType.values().size) {
            hideTermsAndConditions()
        } else {
            showTermsAndConditions()
        }
    }

    /**
     * Adds one to currentValue and returns it when medical recommendations exist; otherwise it
     * returns currentValue unchanged. The prescription card gets the converted recommendations
     * plus the first prescription entry, or null when the list is null or empty.
     */
    private fun bindPrescription(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        currentValue: Int,
    ): Int {
        var recommendationTaken = currentValue
        consultationNotes?.let {
            if (!consultationNotes.medicalRecommendation.isNullOrEmpty()) {
                setMedicalRecommendationSubmitted(true)
                binding.prescriptionView.bindPrescriptions(
                    MedicalRecommendation.toPrescriptionInfos(
                        consultationNotes.medicalRecommendation,
                    ),
                    consultationNotes.prescription?.takeIf { it.isNotEmpty() }?.getOrNull(0),
                    null,
                )
                // The sent time comes from the prescription entry with the highest reviseVersion.
                // It is formatted as day, full month name, year and 24-hour time. When no entry
                // exists, null is passed to formatTimestamp.
                binding.prescriptionView.setSentView(
                    sentAt = formatTimestamp(
                        consultationNotes.prescription?.maxByOrNull {
                            it.reviseVersion
                        }?.createdAt,
                        "dd MMMM yyyy, HH:mm",
                    ),
                )
                // These steps follow the same order in every bind method. First the count rises.
                // Then the live observer for this type is removed, so later emissions no longer
                // rebind the card. Next OnRecommendationSubmitted(true, true) is posted. Finally
                // the type is deleted through the view model.
                recommendationTaken++
                removeRecommendationObservers(RecommendationType.PRESCRIPTION)
                EventBus.getDefault().post(OnRecommendationSubmitted(true, true))
                loadRecommendation(RecommendationType.PRESCRIPTION)
            }
        }
        return recommendationTaken
    }

    /**
     * Counts a doctor note as taken once the list is non-empty, even while its ICD lookup is still
     * pending. Only the first note is shown.
     */
    private fun bindDoctorNotes(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        currentValue: Int,
    ): Int {
        var recommendationTaken = currentValue
        consultationNotes?.let {
            if (!consultationNotes.doctorNote.isNullOrEmpty()) {
                setDoctorNotesSubmitted(true)
                val doctorNote = consultationNotes.doctorNote.orEmpty()[0]
                val icdExternalIds =
                    ICDUtils.getDiagnosisCodes(doctorNote)
                if (icdExternalIds.isNotEmpty()) {
                    // The lookup returns its own LiveData observed on the view lifecycle. Each
                    // emission calls bindDiagnosisCodes, and that call is what sets the card's
                    // sent view on this path.
                    summaryViewModel.fetchIcdCodes(icdExternalIds)
                        .observe(viewLifecycleOwner) { result ->
                            bindDiagnosisCodes(doctorNote, icdExternalIds, result)
                        }
                } else {
                    binding.doctorNotesView.bindNotesInfo(doctorNote.toNotesInfo())
                    Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor notes")
                    binding.doctorNotesView.setSentView(
                        sentAt = formatTimestamp(doctorNote.createdAt, "dd MMMM yyyy, HH:mm"),
                    )
                }
                recommendationTaken++
                removeRecommendationObservers(RecommendationType.DOCTOR_NOTES)
                EventBus.getDefault().post(OnRecommendationSubmitted(true, true))
                loadRecommendation(RecommendationType.DOCTOR_NOTES)
            }
        }
        return recommendationTaken
    }

    /**
     * Fills in the note's primary and secondary diagnoses from the ICD lookup, then binds the card
     * as sent. For example, with ids [A, B, C], primary code A and lookup results A, B and D, A
     * becomes the primary diagnosis and sets primaryDiagnosisName, B goes to the secondary list,
     * and D is dropped because it is not among the ids.
     */
    private fun bindDiagnosisCodes(
        doctorNote: DoctorNote,
        icdExternalIds: List<String>,
        result: ICDCodesResult,
    ) {
        if (result is ICDCodesResult.ICDCodeResults) {
            val secondaryDiagnosis = ArrayList<DiagnosisCode>()
            result.icdCodeDetails?.forEach { code ->
                if (code.external_id == doctorNote.primaryDiagnosisCode) {
                    doctorNote.primaryDiagnosis = code
                    primaryDiagnosisName = ICDUtils.getDiagnosisDescription(requireContext(), code)
                } else if (icdExternalIds.contains(code.external_id)) {
                    secondaryDiagnosis.add(code)
                }
            }
            // The secondary list is replaced, not merged. A code that the lookup does not return
            // is therefore absent from the bound card.
            doctorNote.secondaryDiagnosis = secondaryDiagnosis
            binding.doctorNotesView.bindNotesInfo(doctorNote.toNotesInfo())
            Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI doctor notes")
            binding.doctorNotesView.setSentView(
                sentAt = formatTimestamp(doctorNote.createdAt, "dd MMMM yyyy, HH:mm"),
            )
        } else {
            // Any other ICD result leaves the doctor notes card unbound on this path.
            Timber.d("")
        }
    }

    /**
     * Binds the first doctor referral, converted to its domain model, and adds one to the count
     * when the referral list is non-empty.
     */
    private fun bindDoctorReferral(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        consultationDetail: ConsultationDetail,
        currentValue: Int,
    ): Int {
        var recommendationTaken = currentValue
        consultationNotes?.let {
            if (!consultationNotes.doctorReferral.isNullOrEmpty()) {
                setDoctorReferralSubmitted(true)
                val referral =
                    consultationNotes.doctorReferral?.get(0)?.toDomainModel()
                // The referred doctor stored on the consultation overrides the doctor of the
                // referral model, when both exist.
                if (consultationDetail.consultation?.referredDoctor != null) {
                    consultationDetail.consultation?.referredDoctor?.let {
                        referral?.doctor = it.toDomainDoctor()
                    }
                }
                binding.doctorReferralItemView.bindReferral(referral)
                binding.doctorReferralItemView.setSentView(
                    sentAt = formatTimestamp(
                        consultationNotes.doctorReferral?.firstOrNull()?.createdAt,
                        "dd MMMM yyyy, HH:mm",
                    ),
                )
                recommendationTaken++
                removeRecommendationObservers(RecommendationType.DOCTOR_REFERRAL)
                EventBus.getDefault().post(OnRecommendationSubmitted(true, true))
                loadRecommendation(RecommendationType.DOCTOR_REFERRAL)
            }
        }
        return recommendationTaken
    }

    /**
     * Only the first follow-up entry is used. The count rises only when that entry is non-null, so
     * a list whose first element is null counts as not taken.
     */
    private fun bindFollowUp(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        currentValue: Int,
    ): Int {
        var recommendationTaken = currentValue
        consultationNotes?.let {
            if (!consultationNotes.followUpRemote.isNullOrEmpty()) {
                setFollowUpSubmitted(true)
                val followUp = consultationNotes.followUpRemote?.get(0)
                followUp?.let {
                    val model = FollowUp(
                        followUp.period,
                        if (TextUtils.isEmpty(followUp.notes)) "" else followUp.notes.orEmpty(),
                        followUp.unit,
                    )
                    binding.followUpItemView.bindFollowUp(model)
                    binding.followUpItemView.setSentView(
                        sentAt = formatTimestamp(
                            consultationNotes.followUpRemote?.firstOrNull()?.createdAt,
                            "dd MMMM yyyy, HH:mm",
                        ),
                    )
                    recommendationTaken++
                    removeRecommendationObservers(RecommendationType.FOLLOW_UP)
                    EventBus.getDefault().post(OnRecommendationSubmitted(true, true))
                    loadRecommendation(RecommendationType.FOLLOW_UP)
                }
            }
        }
        return recommendationTaken
    }

    /**
     * A lab package referral counts as one taken recommendation whether or not a referral document
     * exists. With a document, the count rises in the let block. Without one, it rises in the
     * check further down. Either way the total is one.
     */
    private fun bindLabReferral(
        consultationNotes: PrescriptionConsultation.ConsultationNotes?,
        consultationDetail: ConsultationDetail?,
        currentValue: Int,
    ): Int {
        var recommendationTaken = currentValue
        consultationNotes?.let {
            if (!consultationNotes.labPackageReferral.isNullOrEmpty()) {
                val labReferralDocument = consultationNotes.labReferralDocument
                val time = formatTimestamp(
                    consultationNotes.labPackageReferral?.firstOrNull()?.createdAt,
                    "dd MMMM yyyy, HH:mm",
                )
                // When a referral document exists, the card is marked sent before the referral
                // info is bound. The sent view is then set again below with the same time.
                labReferralDocument?.let {
                    binding.labReferralNotesView.setSentView(sentAt = time)
                    recommendationTaken++
                    removeRecommendationObservers(RecommendationType.LAB_TEST_REFERRAL)
                }
                val labReferralInfo =
                    consultationDetail?.consultation
                        ?.let { consultation ->
                            consultation.toLabTestReferralInfo()
                        }
                labReferralInfo?.let {
                    // Referral info is bound only when both the patient id and the package list
                    // are non-empty. Otherwise the card shows only its sent state.
                    if (labReferralInfo.patientId
                            .isNullOrEmpty().not() &&
                        labReferralInfo.packages
                            .isNullOrEmpty().not()
                    ) {
                        binding.labReferralNotesView.bindLabTestReferralInfo(labReferralInfo)
                        Timber.d("PROD_ISSUE_SUMMARY:  setUpSubmittedUI lab test referral notes")
                    }
                }
                binding.labReferralNotesView.setSentView(sentAt = time)
                if (labReferralDocument == null) recommendationTaken++
                removeRecommendationObservers(RecommendationType.LAB_TEST_REFERRAL)
            }
        }
        return recommendationTaken
    }

    private fun observeLabReferralRecommendation() {
        // Emissions for another consultation are ignored by comparing recordId with
        // consultationId. A null or empty recordId never binds.
        summaryViewModel.labReferralRecommendation?.observe(viewLifecycleOwner)
        { recommendation ->
            if (!TextUtils.isEmpty(recommendation?.recordId) &&
                recommendation?.recordId.equals(consultationId)
            ) {
                binding.labReferralNotesView
                    .bindView(recommendation)
            }
        }
    }

    private fun observeDoctorNotesRecommendation() {
        // The card is bound only for matching records, but the primary diagnosis name is
        // recomputed from the stored notes info on every emission, including those for other
        // records.
        summaryViewModel.doctorNotesRecommendation?.observe(viewLifecycleOwner) { recommendation ->
            if (!TextUtils.isEmpty(recommendation?.recordId) &&
                recommendation?.recordId.equals(consultationId)
            ) {
                binding.doctorNotesView.bindView(recommendation)
            }
            // Reads the notes info kept by Prescription for this consultation. Without a
            // consultation id, notes info or primary diagnosis, the name becomes "".
            val primaryDiagnosis = consultationId?.let { Prescription.getNotesInfo(it) }
                ?.icdDiagnosis?.primaryDiagnosis
            primaryDiagnosisName = if (primaryDiagnosis != null) {
                ICDUtils.getDiagnosisDescription(requireContext(), primaryDiagnosis) ?: ""
            } else {
                ""
            }
        }
    }

    /**
     * The matching bottom-sheet add button receives the count through enableButton. Types without
     * a button here, such as the test and fee types, are only logged.
     */
    private fun updateRecommendationBadge(
        recommendationType: RecommendationType,
        count: Int,
    ) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> binding.bsOfflineDoctorNotes.enableButton(count)
            RecommendationType.PRESCRIPTION -> binding.bsOfflineMedicalRecommendation.enableButton(count)
            RecommendationType.DOCTOR_REFERRAL -> binding.bsOfflineDoctorReferral.enableButton(count)
            RecommendationType.FOLLOW_UP -> binding.bsOfflineFollowUp.enableButton(count)
            RecommendationType.LAB_TEST_REFERRAL -> binding.bsOfflineLabTestReferral.enableButton(count)
            else -> Timber.d("")
        }
    }

    /**
     * Shows the summary container as soon as any card is visible. Otherwise it shows the empty
     * screen only when history has loaded and is empty. With history still null, the current
     * screen is left unchanged.
     */
    private fun updateEmptyScreenVisibility() {
        viewList.forEach { view ->
            if (view.visibility == View.VISIBLE) {
                showSummaryContainer()
                return
            }
        }
        mConsultationHistoryList?.let {
            if (mConsultationHistoryList.isNullOrEmpty()) showEmptyScreen()
        }
    }

    /**
     * The FAB is offered while at least one card is GONE and the consultation is not closed. For
     * example, with all five cards visible the FAB is hidden. showAddRecommendationFab still keeps
     * it hidden in offline history.
     */
    fun updateAddRecommendationFab() {
        viewList.forEach { view ->
            if (view.visibility == View.GONE && consultationEvent != ConsultationEvent.CLOSED) {
                showAddRecommendationFab()
                return
            }
        }
        hideAddRecommendationFab()
    }

    /**
     * The terms text is visible exactly when at least one card is still UNSENT, and hidden
     * otherwise.
     */
    fun updateTermsVisibility() {
        viewList.forEach { view ->
            if (view.viewState == RecommendationViewState.UNSENT) {
                binding.tvOfflineTermAndConditions.visibility = View.VISIBLE
                return
            }
        }
        binding.tvOfflineTermAndConditions.visibility = View.GONE
    }

    private fun observeFollowUpRecommendation() {
        // With follow-ups disabled, no observer is attached and the bottom-sheet follow-up button
        // is hidden, so a follow-up cannot be added from this screen.
        if (Prescription.isFollowUpEnabled()) {
            summaryViewModel.followUpRecommendation?.observe(viewLifecycleOwner)
            { recommendation ->
                Timber.d("%s", recommendation?.recordId)
                if (!TextUtils.isEmpty(recommendation?.recordId) &&
                    recommendation?.recordId.equals(consultationId)
                ) {
                    binding.followUpItemView
                        .bindView(recommendation)
                }
            }
        } else {
            binding.bsOfflineFollowUp.visibility = View.GONE
        }
    }

    private fun observeDoctorReferralRecommendation() {
        // The doctor referral observer and its bottom-sheet button both depend on
        // Prescription.isDosageErxEnabled. When it is false, the button is hidden.
        if (Prescription.isDosageErxEnabled()) {
            summaryViewModel
                .doctorReferralRecommendation?.observe(viewLifecycleOwner) { recommendation ->
                    if (!TextUtils.isEmpty(recommendation?.recordId) &&
                        recommendation?.recordId.equals(consultationId)
                    ) {
                        binding.doctorReferralItemView
                            .bindView(recommendation)
                    }
                }
        } else {
            binding.bsOfflineDoctorReferral.visibility = View.GONE
        }
    }

    private fun observePrescriptionRecommendation() {
        summaryViewModel.prescriptionRecommendation?.observe(viewLifecycleOwner)
        { recommendation ->
            if (!TextUtils.isEmpty(recommendation?.recordId) &&
                recommendation?.recordId.equals(consultationId)
            ) {
                binding.prescriptionView
                    .bindView(recommendation)
            }
        }
    }

    /**
     * Bottom-sheet buttons start an add flow. Card taps go to onRecommendationViewClicked. History
     * rows and the see-all link go to onClick.
     */
    private fun setUpClickListeners() {
        with(binding) {
            ivOfflineClose.setOnClickListener { toggleBottomSheet() }
            bsOfflineMedicalRecommendation.setOnClickListener {
                handleAddRecommendation(
                    RecommendationType.PRESCRIPTION,
                )
            }
            bsOfflineDoctorNotes.setOnClickListener {
                handleAddRecommendation(
                    RecommendationType.DOCTOR_NOTES,
                )
            }
            bsOfflineLabTestReferral.setOnClickListener {
                handleAddRecommendation(
                    RecommendationType.LAB_TEST_REFERRAL,
                )
            }
            // In offline history the FAB gets no click listener and is hidden, so the bottom sheet
            // cannot be opened from it.
            if (!isOfflineHistory) {
                fabOfflineAddRecommendation.setOnClickListener {
                    Timber.d("onclick offline summary Fab")
                    toggleBottomSheet()
                }
            } else {
                hideAddRecommendationFab()
            }
            prescriptionView.setOnClickListener { onRecommendationViewClicked(it) }
            doctorReferralItemView.setOnClickListener { onRecommendationViewClicked(it) }
            labReferralNotesView.setOnClickListener { onRecommendationViewClicked(it) }
            followUpItemView.setOnClickListener { onRecommendationViewClicked(it) }
            bsOfflineDoctorReferral.setOnClickListener { handleAddRecommendation(RecommendationType.DOCTOR_REFERRAL) }
            bsOfflineFollowUp.setOnClickListener { handleAddRecommendation(RecommendationType.FOLLOW_UP) }
            inclLayoutHistory.historyRow1.setOnClickListener(this@NewOfflineSummaryFragment)
            inclLayoutHistory.historyRow2.setOnClickListener(this@NewOfflineSummaryFragment)
            inclLayoutHistory.historyRow3.setOnClickListener(this@NewOfflineSummaryFragment)
            inclLayoutHistory.seeAllHistoryTv.setOnClickListener(this@NewOfflineSummaryFragment)
        }
    }

    private fun onRecommendationViewClicked(view: View) {
        // The unchecked cast requires every view given this handler to be a RecommendationView.
        // Only the four cards registered above are passed in.
        view as RecommendationView
        // An UNSENT card reopens its editor with the current primary diagnosis. For a lab test
        // referral, edited doctor notes first clear the flag and show the notes confirmation sheet
        // instead.
        if (view.viewState == RecommendationViewState.UNSENT) {
            if (view.getRecommendationType() == RecommendationType.LAB_TEST_REFERRAL) {
                if (isNotesEdited()) {
                    clearNotesEditedFlag()
                    showDoctorNotesUpdationConfirmationBottomSheet()
                } else {
                    summaryViewModel.editRecommendation(
                        view.getRecommendationType(),
                        primaryDiagnosisCode,
                        primaryDiagnosisName,
                    )
                }
            } else {
                summaryViewModel.editRecommendation(
                    view.getRecommendationType(),
                    primaryDiagnosisCode,
                    primaryDiagnosisName,
                )
            }
        } else {
            // A sent card opens in view mode. The bundle flag carries isOfflineHistory under the
            // key the view model receives.
            val bundle = Bundle()
            bundle.putBoolean("isShowApoikDialog", isOfflineHistory)
            summaryViewModel.openRecommendation(view.getRecommendationType(), bundle)
        }
    }

    /**
     * For lab test referrals the view model's lab referral data is cleared first. Then
     * deleteRecommendation is called for the type. This is used both after a send and when the
     * user confirms a removal.
     */
    private fun loadRecommendation(recommendationType: RecommendationType) {
        if (recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
            summaryViewModel.clearLabTestReferral()
        }
        summaryViewModel.deleteRecommendation(recommendationType)
    }

    /**
     * Runs the delete step for all five card types, in viewList order.
     */
    private fun loadAllRecommendations() {
        viewList.forEach { view ->
            loadRecommendation(view.getRecommendationType())
        }
    }

    /**
     * Adding a prescription needs doctor notes with diagnosis and symptoms when
     * isSubmitNoteBeforeErx is on. Adding a lab referral needs a visible doctor notes card. Either
     * block shows a dialog with request code 1015, and a positive answer adds doctor notes from
     * onResult.
     */
    private fun handleAddRecommendation(recommendationType: RecommendationType) {
        if (isSubmitNoteBeforeErx() &&
            recommendationType ==
            RecommendationType.PRESCRIPTION &&
            !binding.doctorNotesView.hasDiagnosisAndSymptoms()
        ) {
            DialogUtils.showAddDoctorNoteDialog(
                this,
                1015,
                getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue),
            )
        } else if (recommendationType ==
            RecommendationType.LAB_TEST_REFERRAL &&
            binding.doctorNotesView.visibility != View.VISIBLE
        ) {
            DialogUtils.showAddDoctorNoteDialog(
                this,
                1015,
                getString(com.quadevel.qchat.R.string.add_doctor_notes_to_continue_lab_referral),
            )
        } else {
            // Guards the lateinit read for the case where no consultation detail has arrived yet.
            // An empty code is sent instead of throwing.
            if (!::primaryDiagnosisCode.isInitialized) {
                primaryDiagnosisCode = ""
            }
            summaryViewModel.addRecommendation(
                recommendationType,
                primaryDiagnosisCode,
                primaryDiagnosisName,
            )
            // The bottom sheet is toggled after the add request, which collapses it when it was
            // opened by the FAB.
            toggleBottomSheet()
        }
    }

    /**
     * Collapsed or hidden becomes expanded, and expanded or half-expanded becomes collapsed. Other
     * states, such as dragging or settling, are left as they are.
     */
    fun toggleBottomSheet() {
        val bottomSheetBehavior = getBottomSheetBehavior()
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            BottomSheetBehavior.STATE_HIDDEN -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private fun getBottomSheetBehavior(): BottomSheetBehavior<ConstraintLayout> {
        // BottomSheetBehavior.from returns the behavior attached to the offlineBottomSheet layout,
        // which must be a child of a CoordinatorLayout.
        return BottomSheetBehavior.from(binding.offlineBottomSheet)
    }

    private fun hideBottomSheet() {
        with(getBottomSheetBehavior()) {
            state = BottomSheetBehavior.STATE_HIDDEN
            isHideable = true
            peekHeight = 0
        }
    }

    /**
     * Each type maps to its own request code: 1009 doctor notes, 1008 prescription, 1010 doctor
     * referral, 1011 follow-up, 1025 lab test. A positive answer returns through onResult and
     * deletes that type. Without a context, nothing is shown.
     */
    fun showRemoveRecommendationDialog(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES ->
                context?.let {
                    DialogUtils.showDeleteRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1009,
                        getString(com.quadevel.qchat.R.string.sure_to_remove_dn),
                    )
                }
            RecommendationType.PRESCRIPTION ->
                context?.let {
                    DialogUtils.showDeleteRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1008,
                        getString(com.quadevel.qchat.R.string.sure_to_remove_mr),
                    )
                }
            RecommendationType.DOCTOR_REFERRAL ->
                context?.let {
                    DialogUtils.showDeleteRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1010,
                        getString(com.quadevel.qchat.R.string.are_you_sure_to_delete_doctor_referral),
                    )
                }
            RecommendationType.FOLLOW_UP ->
                context?.let {
                    DialogUtils.showDeleteRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1011,
                        getString(com.quadevel.qchat.R.string.are_you_sure_to_delete_follow_up),
                    )
                }
            RecommendationType.LAB_TEST_REFERRAL ->
                context?.let {
                    DialogUtils.showDeleteRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1025,
                        getString(com.quadevel.doctor.consultation.R.string.sure_to_remove_lab_test),
                    )
                }
            else -> Timber.d("")
        }
    }

    /**
     * Send confirmations use codes 1007 doctor notes, 1004 prescription, 1013 doctor referral,
     * 1012 follow-up and 1024 lab test. onResult maps these back to the type and sends it.
     */
    fun showSendRecommendationDialog(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES ->
                context?.let {
                    DialogUtils.showRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1007,
                        getString(com.quadevel.qchat.R.string.sure_to_send_dn),
                    )
                }
            RecommendationType.PRESCRIPTION ->
                context?.let {
                    DialogUtils.showRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1004,
                        getString(com.quadevel.qchat.R.string.sure_to_send_mr),
                    )
                }
            RecommendationType.DOCTOR_REFERRAL ->
                context?.let {
                    DialogUtils.showRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1013,
                        getString(com.quadevel.qchat.R.string.sure_to_send_doctor_referral),
                    )
                }
            RecommendationType.FOLLOW_UP ->
                context?.let {
                    DialogUtils.showRecommendationDialog(
                        it,
                        this,
                        recommendationType,
                        1012,
                        getString(com.quadevel.qchat.R.string.sure_to_send_follow_up),
                    )
                }
            RecommendationType.LAB_TEST_REFERRAL -> {
                // Edited doctor notes take priority for a lab referral send: the confirmation
                // sheet is shown and the flag is cleared, and the send dialog is not shown in that
                // case.
                if (isNotesEdited()) {
                    showDoctorNotesUpdationConfirmationBottomSheet()
                    clearNotesEditedFlag()
                } else {
                    DialogUtils.showRecommendationConfirmDialog(
                        this,
                        recommendationType,
                        1024,
                        getString(com.quadevel.eprescription.R.string.lab_referral_confirmation_title),
                        getString(com.quadevel.eprescription.R.string.lab_referral_confirmation_message),
                        resources.getString(com.quadevel.doctor.consultation.R.string.yes_send),
                        resources.getString(
                            com.quadevel.doctor.consultation.R.string.alert_close_negative_text,
                        ),
                    )
                }
            }
            else -> Timber.d("")
        }
    }

    override fun onSendClick(recommendationType: RecommendationType) {
        // A lab referral cannot be sent while the doctor notes card is still UNSENT. A dialog
        // asking for doctor notes is shown instead of the send confirmation.
        if (recommendationType == RecommendationType.LAB_TEST_REFERRAL &&
            binding.doctorNotesView.viewState == RecommendationViewState.UNSENT
        ) {
            DialogUtils.showAddDoctorNotesForLabReferralDialog(this, 12)
        } else {
            showSendRecommendationDialog(recommendationType)
        }
    }

    override fun onReviseClick(recommendationType: RecommendationType) {
        TODO("Not yet implemented")
    }

    override fun onRecommendationTapped(type: RecommendationType) {
        super<RecommendationViewListener>.onRecommendationTapped(type)
    }

    override fun onReviewClick(recommendationType: RecommendationType) {
    }

    /**
     * Opens the recommendation in view mode, with the same bundle flag as tapping a sent card.
     */
    override fun onViewDetailsClick(recommendationType: RecommendationType) {
        val bundle = Bundle()
        bundle.putBoolean("isShowApoikDialog", isOfflineHistory)
        summaryViewModel.openRecommendation(recommendationType, bundle)
    }

    /**
     * Follows the same rules as tapping an UNSENT card: a lab referral with edited notes shows the
     * confirmation sheet, and every other case opens the editor.
     */
    override fun onEditClick(recommendationType: RecommendationType) {
        if (recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
            if (isNotesEdited()) {
                clearNotesEditedFlag()
                showDoctorNotesUpdationConfirmationBottomSheet()
            } else {
                summaryViewModel.editRecommendation(
                    recommendationType,
                    primaryDiagnosisCode,
                    primaryDiagnosisName,
                )
            }
        } else {
            summaryViewModel.editRecommendation(
                recommendationType,
                primaryDiagnosisCode,
                primaryDiagnosisName,
            )
        }
    }

    override fun onDeleteClick(recommendationType: RecommendationType) {
        // Removal is not immediate; it waits for a positive answer to the dialog, handled in
        // onResult.
        showRemoveRecommendationDialog(recommendationType)
    }

    /**
     * A visibility change adds or removes a visible view, so the badge, screen and FAB are all
     * refreshed together.
     */
    override fun onVisibilityChanged(recommendationType: RecommendationType, visibility: Int) {
        // The visibility constant itself is passed to the bottom-sheet button as its count
        // argument.
        updateRecommendationBadge(recommendationType, visibility)
        updateEmptyScreenVisibility()
        updateAddRecommendationFab()
    }

    /**
     * Called from onResume. It resets this consultation's notes-edited flag to false only when no
     * lab referral card is UNSENT. A flag set elsewhere therefore survives while an unsent lab
     * referral exists.
     */
    private fun saveNotesEditedFlag() {
        val sharedPreferences = requireActivity().getSharedPreferences(
            "MyPreferences",
            Context.MODE_PRIVATE,
        )
        val editor = sharedPreferences.edit()
        // For example, consultation id "c7" gives the key "is_notes_editedc7". The same pattern is
        // used in clearNotesEditedFlag and isNotesEdited, so all three touch one entry per
        // consultation.
        val key = "is_notes_edited$consultationId"
        if (!hasUnsentLabReferral()) {
            editor.putBoolean(key, false)
            // apply writes asynchronously. A read in isNotesEdited right after still sees the new
            // value through the in-memory preferences.
            editor.apply()
        }
    }

    private fun clearNotesEditedFlag() {
        val sharedPreferences = requireActivity().getSharedPreferences(
            "MyPreferences",
            Context.MODE_PRIVATE,
        )
        val editor = sharedPreferences.edit()
        // Only this consultation's is_notes_edited flag is removed.
        editor.remove("is_notes_edited$consultationId")
        editor.apply()
    }

    private fun isNotesEdited(): Boolean {
        val sharedPreferences = requireActivity().getSharedPreferences(
            "MyPreferences",
            Context.MODE_PRIVATE,
        )
        val key = "is_notes_edited$consultationId"
        // A missing key reads as false, so a consultation whose flag was never written counts as
        // not edited.
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * Returns true if any lab test referral card in viewList is UNSENT. It is false while viewList
     * is empty.
     */
    private fun hasUnsentLabReferral(): Boolean {
        for (view in viewList) {
            if (view.getRecommendationType() == RecommendationType.LAB_TEST_REFERRAL &&
                view.viewState == RecommendationViewState.UNSENT
            ) {
                return true
            }
        }
        return false
    }

    /**
     * On CLOSED, the event is stored first so later FAB updates stay hidden. Unsent cards are then
     * hidden, the terms text is hidden, every type is deleted through the view model and the FAB
     * is hidden. Other events are ignored.
     */
    private fun observeConsultationEvents() {
        summaryViewModel.consultationEvents?.observe(viewLifecycleOwner) { event ->
            if (event == ConsultationEvent.CLOSED) {
                consultationEvent = ConsultationEvent.CLOSED
                hideUnsentRecommendations()
                hideTermsAndConditions()
                loadAllRecommendations()
                hideAddRecommendationFab()
            }
        }
    }

    private fun observeRecommendationResults() {
        // Loading does nothing. Both success and error handlers hide the loader shown by
        // submitRecommendationFromRequest.
        summaryViewModel.recommendationResult.observe(viewLifecycleOwner)
        { result ->
            when (result) {
                is ResultRecommendation.Loading -> {
                }
                is ResultRecommendation.Success -> handleRecommendationSuccess(result)
                is ResultRecommendation.Error -> handleRecommendationError(result)
            }
        }
    }

    fun showRetryDialog() {
        try {
            // Request code 422 brings a positive answer back to onResult, which posts the discard
            // event. Any exception while showing the dialog is only logged.
            DoctorErrorUtils.createConsultationExpiredDialog(context)?.showWithTarget(this, 422, TAG)
        } catch (e: Exception) {
            Timber.Forest.d(e)
        }
    }

    /**
     * Request codes split into send confirmations, removal confirmations, the expired-consultation
     * dialog and the add-doctor-notes prompt. Each branch acts only on Activity.RESULT_OK, and
     * codes without a branch are ignored.
     */
    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        extras: Bundle?,
    ) {
        when (requestCode) {
            1004, 1007, 1012, 1013, 1024 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Sends the type that matches the send-dialog code and shows the loader until
                    // a result arrives.
                    submitRecommendationFromRequest(requestCode)
                }
            }
            1008, 1009, 1010, 1011, 1025 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Despite the method name, these removal codes end in loadRecommendation,
                    // which deletes the type through the view model.
                    sendRecommendationForRequestCode(requestCode)
                }
            }
            422 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onErrorDialogConfirmed()
                }
            }
            1015 ->
                if (resultCode == Activity.RESULT_OK) {
                    // Answers the add-doctor-notes prompt by starting a doctor notes
                    // recommendation. The lateinit diagnosis code is guarded because the prompt
                    // can appear before any consultation detail has loaded.
                    summaryViewModel.addRecommendation(
                        RecommendationType.DOCTOR_NOTES,
                        if (::primaryDiagnosisCode.isInitialized) primaryDiagnosisCode else "",
                        primaryDiagnosisName,
                    )
                    toggleBottomSheet()
                }
        }
    }

    override fun onCancelled(
        requestCode: Int,
        extras: Bundle?,
    ) {
    }

    /**
     * The consultation expired: the prescription screen is reset as after a discard.
     */
    private fun onErrorDialogConfirmed() {
        EventBus.getDefault().post(OfflineDiscardCompleteEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the static consultation type that onResume sets to "offline". This shared value
        // therefore holds "offline" only while this fragment has a view and has resumed.
        DoctorNotesActivity.CONSULTATION_TYPE = ""
    }

    override fun onDetach() {
        super.onDetach()
        // Matches the register call in onAttach. Events posted while the fragment is detached are
        // not delivered to it.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so doctorNotesView exists. Saved notes fields that are null are
        // shown as empty strings.
        summaryViewModel.savedNotesInfo?.let {
            showDoctorNotes(it.symptoms.orEmpty(), it.diagnosis.orEmpty(), it.advice.orEmpty(), it.comments.orEmpty())
        }
    }

    private fun trackLabTestReferral(labTestReferralInfo: LabTestReferralInfo?) {
        // Nothing is tracked when the sent recommendation content is not a LabTestReferralInfo,
        // because the cast in handleRecommendationSuccess then yields null.
        labTestReferralInfo?.let {
            AnalyticsUtil.trackLabReferralIssued(
                consultationId,
                labTestReferralInfo.packages,
                doctorSpecialty,
                primaryDiagnosisCode,
                primaryDiagnosisName,
            )
        }
    }

    private fun loadNonLabTestConfig() {
        val testConfigList = ArrayList<NonLabTestListConfig>()
        // A null list from the config gives an empty list, which still replaces the previous value
        // in PrescriptionConfig.
        val configList = DoctorConsultationConfig.requireInstance().nonLabTestList.orEmpty()
        configList.forEach {
            testConfigList.add(
                NonLabTestListConfig(
                    it.key,
                    NonLabTestListDisplayConfig(it.display?.title, it.display?.description),
                ),
            )
        }
        PrescriptionConfig.getInstance().nonLabTestListConfigs = testConfigList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsultationCloseSuccess(consultationCloseSuccess: ConsultationCloseSuccess) {
        hideUnsentRecommendations()
        hideTermsAndConditions()
        loadAllRecommendations()
        hideAddRecommendationFab()
    }

    /**
     * Only UNSENT cards are hidden. Sent cards stay visible so the closed consultation still shows
     * what was issued.
     */
    private fun hideUnsentRecommendations() {
        viewList.forEach { view ->
            if (view.viewState == RecommendationViewState.UNSENT) {
                view.visibility = View.GONE
            }
        }
    }

    private fun submitRecommendationFromRequest(requestCode: Int) {
        // The PRESCRIPTION default is reached only for code 1004 among the codes onResult passes
        // here. Every other code in the when picks its own type.
        var selectedRecommendationType = RecommendationType.PRESCRIPTION
        when (requestCode) {
            1004 -> selectedRecommendationType = RecommendationType.PRESCRIPTION
            1007 -> selectedRecommendationType = RecommendationType.DOCTOR_NOTES
            1024 -> selectedRecommendationType = RecommendationType.LAB_TEST_REFERRAL
            1012 -> selectedRecommendationType = RecommendationType.FOLLOW_UP
            1013 -> selectedRecommendationType = RecommendationType.DOCTOR_REFERRAL
        }
        // The false argument is passed unchanged to the view model. The loader stays visible until
        // handleRecommendationSuccess or handleRecommendationError hides it.
        summaryViewModel.sendRecommendation(selectedRecommendationType, false)
        binding.loaderLayout.visibility = View.VISIBLE
    }

    private fun sendRecommendationForRequestCode(requestCode: Int) {
        var selectedRecommendationType = RecommendationType.PRESCRIPTION
        // Maps each removal request code back to its type before deleting it.
        when (requestCode) {
            1008 -> selectedRecommendationType = RecommendationType.PRESCRIPTION
            1009 -> selectedRecommendationType = RecommendationType.DOCTOR_NOTES
            1010 -> selectedRecommendationType = RecommendationType.DOCTOR_REFERRAL
            1011 -> selectedRecommendationType = RecommendationType.FOLLOW_UP
            1025 -> selectedRecommendationType = RecommendationType.LAB_TEST_REFERRAL
        }
        loadRecommendation(selectedRecommendationType)
    }

    /**
     * On every resume, the fragment posts whether at least one card is SENT, so other subscribers
     * can refresh. It then resets the notes-edited flag and marks the consultation type as
     * offline.
     */
    override fun onResume() {
        super.onResume()
        var isAnyRecommendationSent = false
        viewList.forEach { view ->
            if (view.viewState == RecommendationViewState.SENT) {
                isAnyRecommendationSent = true
                // return@forEach only skips to the next card. The loop still runs over all five
                // cards, but once the flag is true it stays true.
                return@forEach
            }
        }
        EventBus.getDefault().post(
            OnRecommendationSubmitted(
                isAnyRecommendationSent,
                isAnyRecommendationSent,
            ),
        )
        saveNotesEditedFlag()
        setConsultationTypeOffline()
    }

    private fun setConsultationTypeOffline() {
        DoctorNotesActivity.CONSULTATION_TYPE = "offline"
    }

    private fun handleRecommendationError(error: ResultRecommendation.Error) {
        // The loader is hidden before the isAdded check, so it is cleared even when the fragment
        // is no longer added.
        binding.loaderLayout.visibility = View.GONE
        if (!isAdded) return
        // A network error shows a snackbar. A scheduling conflict opens the expired-consultation
        // dialog. Any other error shows the helper's message in a dialog.
        if (ErrorUtils.isNetworkError(error.error)) {
            showGenericError()
        } else if (DoctorErrorUtils.isSchedulingConflict(error.error)) {
            showRetryDialog()
        } else {
            showErrorMessage(error.error)
        }
    }

    private fun handleRecommendationSuccess(result: ResultRecommendation.Success) {
        binding.loaderLayout.visibility = View.GONE
        if (!isAdded) return
        // A success result with isSuccess false is shown as a generic error, because a null
        // UCError is passed to ErrorMessageHelper.
        if (!result.isSuccess) {
            showErrorMessage(null)
            return
        }
        // After a send the order is: stop the live observer, mark the card sent and refetch the
        // detail, refresh the terms text, post the submitted event, then delete the type through
        // the view model. Lab referrals are also tracked for analytics.
        removeRecommendationObservers(recommendationType = result.recommendationType)
        markRecommendationSubmitted(result.recommendationType)
        updateTermsVisibility()
        EventBus.getDefault().post(OnRecommendationSubmitted(true, true))
        loadRecommendation(result.recommendationType)
        if (result.recommendationType == RecommendationType.LAB_TEST_REFERRAL) {
            trackLabTestReferral(result.recommendation?.recommendationContent as? LabTestReferralInfo)
        }
    }

    /**
     * Only the four types listed detach their LiveData observer. Every other type only logs.
     */
    fun removeRecommendationObservers(recommendationType: RecommendationType) {
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES ->
                summaryViewModel.doctorNotesRecommendation?.removeObservers(viewLifecycleOwner)
            RecommendationType.PRESCRIPTION ->
                summaryViewModel.prescriptionRecommendation?.removeObservers(viewLifecycleOwner)
            RecommendationType.DOCTOR_REFERRAL ->
                summaryViewModel.doctorReferralRecommendation?.removeObservers(viewLifecycleOwner)
            RecommendationType.FOLLOW_UP ->
                summaryViewModel.followUpRecommendation?.removeObservers(viewLifecycleOwner)
            else -> Timber.d("")
        }
    }

    fun markRecommendationSubmitted(type: RecommendationType) {
        // The detail refetch rebinds every sent card from the server copy through
        // updateSubmittedState, in addition to the direct card update below.
        summaryViewModel.fetchConsultationDetail()
        viewList.forEach { view ->
            if (type == view.getRecommendationType()) {
                when (type) {
                    RecommendationType.DOCTOR_NOTES -> setDoctorNotesSubmitted(true)
                    RecommendationType.PRESCRIPTION -> setMedicalRecommendationSubmitted(true)
                    RecommendationType.DOCTOR_REFERRAL -> setDoctorReferralSubmitted(true)
                    RecommendationType.FOLLOW_UP -> setFollowUpSubmitted(true)
                    RecommendationType.TEST_RECOMMENDATION -> setTestRecommendationSubmitted(true)
                    RecommendationType.PVT_CONSULTATION_FEE -> setConsultationFeeSubmitted(true)
                    else -> Timber.d("")
                }
                view.setSentView()
                return
            }
        }
    }

    fun showErrorMessage(ucError: UCError?) {
        // Requires the host activity to be an AppCompatActivity. A null UCError still produces a
        // message through the helper.
        val errorMessage = ErrorMessageHelper.getErrorMessage(context, ucError)
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity,
            getString(com.quadevel.qchat.R.string.madura_dialog_stw_title),
            errorMessage,
        )
    }

    fun showGenericError() {
        // Shows the shared network-error snackbar, not the message dialog used for other failures.
        ErrorUtils.showErrorSnackBar(context, ErrorUtils.networkError(), null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateHistoryView(updateHistoryView: UpdateHistoryView) {
        // Re-applies this fragment's history flag to the class-wide RecommendationView setting
        // whenever another component posts UpdateHistoryView.
        RecommendationView.setHistory(isOfflineHistory)
    }

    private fun updatePatientHistoryViews(resultHistory: List<PatientHistoryConsultation>?) {
        // An empty history hides the whole history block but leaves the empty screen or the
        // summary as they are. A non-empty one shows the summary container and binds up to three
        // rows.
        if (resultHistory.isNullOrEmpty()) {
            binding.inclLayoutHistory.consultationHistoryView.visibility = View.GONE
        } else {
            showSummaryContainer()
            binding.inclLayoutHistory.consultationHistoryView.visibility = View.VISIBLE
            updateSeeAllVisibility(resultHistory)
            bindHistoryRow1(resultHistory)
            bindHistoryRow2(resultHistory)
            bindHistoryRow3(resultHistory)
        }
    }

    private fun setUpTermsText() {
        val termsAndPrivacyPolicyText =
            getString(com.quadevel.doctor.consultation.R.string.terms_and_privacy_policy)
        val spannableStringBuilder =
            SpannableStringBuilder(termsAndPrivacyPolicyText)
        val termsText = getString(com.quadevel.doctor.consultation.R.string.terms)
        // When the terms word is missing from the full sentence, indexOf returns -1 and no span is
        // added. For example, a terms word of 5 characters starting at index 11 gives a span over
        // characters 11 to 16, with 16 exclusive.
        val indexOfTerms = termsAndPrivacyPolicyText.indexOf(termsText)
        val lastIndexOfTerms = indexOfTerms + termsText.length
        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                openTermsAndConditions()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResourceUtil.getColor(
                    requireActivity(),
                    com.quadevel.eprescription.R.color.blue_green,
                )
            }
        }
        if (indexOfTerms >= 0) {
            spannableStringBuilder.setSpan(
                termsClickableSpan,
                indexOfTerms,
                lastIndexOfTerms,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        applyPrivacyPolicyLink(spannableStringBuilder)
        // A transparent highlight color prevents the TextView from drawing a colored box over the
        // link when it is tapped.
        binding.tvOfflineTermAndConditions.highlightColor = Color.TRANSPARENT
        binding.tvOfflineTermAndConditions.text = spannableStringBuilder
        // Without a movement method on the TextView, the ClickableSpans would not receive taps.
        binding.tvOfflineTermAndConditions.movementMethod = SafeLinkMovementMethod.getInstance()
    }

    /**
     * Loads the same full sentence again and adds the privacy policy span to the given builder. It
     * leaves the terms span untouched.
     */
    private fun applyPrivacyPolicyLink(
        spannableStringBuilder: SpannableStringBuilder,
    ) {
        val termsAndPrivacyPolicyText =
            getString(com.quadevel.doctor.consultation.R.string.terms_and_privacy_policy)
        val privacyPolicyText = getString(com.quadevel.doctor.consultation.R.string.quadevel_privacy_policy)
        val lastIndexOfPrivacyPolicy =
            termsAndPrivacyPolicyText.indexOf(privacyPolicyText, 0, false)
        val lastIndexOfTermsAndPrivacyPolicy = lastIndexOfPrivacyPolicy + privacyPolicyText.length
        val privacyPolicyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                openPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ResourceUtil.getColor(
                    requireActivity(),
                    com.quadevel.eprescription.R.color.blue_green,
                )
            }
        }
        if (lastIndexOfPrivacyPolicy >= 0) {
            spannableStringBuilder.setSpan(
                privacyPolicyClickableSpan,
                lastIndexOfPrivacyPolicy,
                lastIndexOfTermsAndPrivacyPolicy,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    fun showTermsAndConditions() {
        binding.tvOfflineTermAndConditions.visibility = View.VISIBLE
    }

    private fun openPrivacyPolicy() {
        // A null or empty configured URL makes the tap do nothing. Otherwise a web view activity
        // opens with the URL and a title from resources.
        val privacyPolicyUrl = PrescriptionConfig.getInstance().privacyPolicyUrl ?: ""
        if (privacyPolicyUrl.length > 0) {
            val intentTermsAndPrivacyPolicy =
                Intent(
                    PrescriptionConfig.getInstance().context,
                    CommonWebViewActivity::class.java,
                )
            intentTermsAndPrivacyPolicy.putExtra(
                "content_url",
                privacyPolicyUrl,
            )
            intentTermsAndPrivacyPolicy.putExtra(
                "webview_title",
                resources.getString(com.quadevel.doctor.consultation.R.string.privacy_policy),
            )
            startActivity(intentTermsAndPrivacyPolicy)
        }
    }

    private fun openTermsAndConditions() {
        // Same as openPrivacyPolicy, but for the configured terms URL and the medicine terms
        // title.
        val termsUrl = PrescriptionConfig.getInstance().termsUrl ?: ""
        if (termsUrl.length > 0) {
            val intentTermsAndPrivacyPolicy =
                Intent(
                    PrescriptionConfig.getInstance().context,
                    CommonWebViewActivity::class.java,
                )
            intentTermsAndPrivacyPolicy.putExtra(
                "content_url",
                termsUrl,
            )
            intentTermsAndPrivacyPolicy.putExtra(
                "webview_title",
                resources.getString(com.quadevel.eprescription.R.string.medicine_terms_and_condition),
            )
            startActivity(intentTermsAndPrivacyPolicy)
        }
    }

    fun hideAddRecommendationFab() {
        binding.fabOfflineAddRecommendation.visibility = View.GONE
    }

    private fun showSummaryContainer() {
        // The empty screen and the summary container are always switched together, so exactly one
        // of them is visible after either call.
        emptyScreenContainer.visibility = View.GONE
        binding.offlineSummaryContainer.visibility = View.VISIBLE
    }

    private fun showEmptyScreen() {
        emptyScreenContainer.visibility = View.VISIBLE
        binding.offlineSummaryContainer.visibility = View.GONE
    }

    fun showAddRecommendationFab() {
        // Offline history screens never show the FAB, even when a card is GONE.
        if (!isOfflineHistory) binding.fabOfflineAddRecommendation.visibility = View.VISIBLE
    }

    fun hideTermsAndConditions() {
        binding.tvOfflineTermAndConditions.visibility = View.GONE
    }

    /**
     * Each set*Submitted method stores its flag and posts the matching update event, so other
     * subscribers learn the submitted state at once.
     */
    fun setDoctorNotesSubmitted(submitted: Boolean) {
        isDNSubmitted = submitted
        EventBus.getDefault().post(UpdateDoctorNotesSubmitted(isDNSubmitted))
    }

    fun setFollowUpSubmitted(submitted: Boolean) {
        isDFSubmitted = submitted
        EventBus.getDefault().post(UpdateFollowupSubmitted(isDFSubmitted))
    }

    fun setDoctorReferralSubmitted(submitted: Boolean) {
        isDRSubmitted = submitted
        EventBus.getDefault().post(UpdateDoctorReferralSubmitted(isDRSubmitted))
    }

    fun setMedicalRecommendationSubmitted(submitted: Boolean) {
        isMRSubmitted = submitted
        EventBus.getDefault().post(UpdateMRSubmitted(isMRSubmitted))
    }

    fun setTestRecommendationSubmitted(submitted: Boolean) {
        isTRSubmitted = submitted
        EventBus.getDefault().post(UpdateTestRecommendationSubmitted(isTRSubmitted))
    }

    fun setConsultationFeeSubmitted(submitted: Boolean) {
        isCFSubmitted = submitted
        EventBus.getDefault().post(UpdateConsultationFeeSubmitted(isCFSubmitted))
    }

    private fun createViewModelForConsultation(): NewOfflineSummaryViewModel {
        // A null consultation id becomes "", so the view model is always created with a non-null
        // id.
        return NewOfflineSummaryViewModel(consultationId ?: "")
    }

    /**
     * Any button on the notes confirmation sheet opens the lab test referral editor. The request
     * code is not checked.
     */
    override fun onButtonClicked(requestCode: Int) {
        requestLabTestReferral()
    }

    /**
     * When this callback fires, the notes confirmation sheet is shown again.
     */
    override fun onBottomSheetClosed() = showDoctorNotesUpdationConfirmationBottomSheet()

    fun showDoctorNotesUpdationConfirmationBottomSheet() {
        // The sheet is built as non-cancelable and shown on the activity's fragment manager. Its
        // listener is set directly, so callbacks come back here while this fragment instance is
        // alive.
        val bottomSheet = DoctorNotesUpdationConfirmationBottmSheet.newInstance(
            primaryDiagnosisName,
            consultationId,
            BottomSheetConfig(isCancelable = false),
        )
        bottomSheet.setListener(this)
        bottomSheet.show(
            requireActivity().supportFragmentManager,
            "DoctorNotesUpdationConfirmationBottmSheet",
        )
    }

    private fun requestLabTestReferral() {
        summaryViewModel.editRecommendation(
            RecommendationType.LAB_TEST_REFERRAL,
            primaryDiagnosisCode,
            primaryDiagnosisName,
        )
    }

    private fun updateSeeAllVisibility(list: List<PatientHistoryConsultation>?) {
        if (list != null) {
            // The see-all link appears only when there are more than three earlier consultations,
            // since three rows are shown inline. For example, 4 entries show it and 3 hide it.
            if (list.size > 3) {
                if (binding.inclLayoutHistory.seeAllHistoryTv != null) {
                    binding.inclLayoutHistory.seeAllHistoryTv.visibility = View.VISIBLE
                }
            } else {
                if (binding.inclLayoutHistory.seeAllHistoryTv != null) {
                    binding.inclLayoutHistory.seeAllHistoryTv.visibility = View.GONE
                }
            }
        }
    }

    private fun fetchPatientHistory(patientId: String) {
        // History is requested only when showPatientHistory is true and a network is available.
        // Otherwise mConsultationHistoryList stays null.
        if (showPatientHistory) {
            Timber.d("fetchHistoryDetail")
            if (ConnectivityUtils.isNetworkAvailable(activity)) {
                summaryViewModel.fetchPatientHistory(patientId)
                    .observe(
                        viewLifecycleOwner,
                    ) { historyResult: Result<*> ->
                        val mResultConsultationSearch = historyResult.data as PatientConsultationSearch?
                        mConsultationHistoryList = mResultConsultationSearch?.patientHistoryList
                        // The response is stored even when the fragment is no longer added, but
                        // the views are updated only while it is added.
                        if (isAdded) {
                            updatePatientHistoryViews(mConsultationHistoryList)
                        }
                    }
            }
        } else {
            Timber.d("NOT fetchHistoryDetail showPatientHistory is false")
        }
    }

    override fun onClick(view: View) {
        // Rows 1 to 3 map to list indexes 0 to 2. Any other clicked view does nothing.
        when (view.id) {
            com.quadevel.doctor.consultation.R.id.historyRow1 -> {
                onHistoryRowClicked(0)
            }
            com.quadevel.doctor.consultation.R.id.historyRow2 -> {
                onHistoryRowClicked(1)
            }
            com.quadevel.doctor.consultation.R.id.historyRow3 -> {
                onHistoryRowClicked(2)
            }
            com.quadevel.doctor.consultation.R.id.see_all_history_tv -> {
                openConsultationHistoryList()
            }
            else -> {
            }
        }
    }

    /**
     * A row is made visible only when its index exists in the list, so a click on a visible row
     * reads a valid entry. While the list is null, nothing happens.
     */
    private fun onHistoryRowClicked(historyRow1: Int) {
        mConsultationHistoryList?.let {
            val consultationHistoryItem = it[historyRow1]
            // The exact type "offline" opens the offline detail screen. Any other value, including
            // null, opens the online detail screen.
            if (consultationHistoryItem.consultationType == "offline") {
                launchOfflineHistoryDetail(consultationHistoryItem)
            } else {
                launchOnlineHistoryDetail(consultationHistoryItem)
            }
        }
    }

    private fun openConsultationHistoryList() {
        // Needs both a context and a non-empty patientId. Otherwise the see-all tap does nothing.
        if (context != null && !TextUtils.isEmpty(patientId)) {
            startActivity(
                ConsultationHistoryListActivity.createIntent(
                    context as Context,
                    patientId!!,
                ),
            )
        }
    }

    private fun launchOnlineHistoryDetail(consultationHistoryItem: PatientHistoryConsultation) {
        // Both detail screens need a network connection. Without one, a no-internet snackbar is
        // shown through the application's lifecycle callbacks.
        if (ConnectivityUtils.isNetworkAvailable(activity)) {
            startActivity(
                HistoryConsultationDetailActivity.createIntent(
                    activity as Context,
                    consultationHistoryItem.consultationId,
                    consultationHistoryItem.conversationId,
                    Bundle(),
                ),
            )
        } else {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    getString(R.string.no_internet_connection),
                    NewOfflineSummaryFragment::class.java.simpleName,
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
        }
    }

    private fun launchOfflineHistoryDetail(consultationHistoryItem: PatientHistoryConsultation) {
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            // The consultation date is formatted with DCDateUtil before it is passed, and the last
            // intent argument is null.
            val intent =
                OfflineHistoryDetailActivity.createIntent(
                    requireActivity(),
                    consultationHistoryItem.consultationId,
                    DCDateUtil.formatDate(consultationHistoryItem.createdAt),
                    null,
                )
            startActivity(intent)
        } else {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    getString(R.string.no_internet_connection),
                    NewOfflineSummaryFragment::class.java.simpleName,
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
        }
    }

    private fun bindHistoryRow1(mConsultationHistoryList: List<PatientHistoryConsultation>) {
        // Each row shows the consulted-on label followed by the formatted date of its entry. The
        // row is made visible only when the entry exists. A row without data keeps the visibility
        // set in the layout.
        if (mConsultationHistoryList.isNotEmpty()) {
            binding.inclLayoutHistory.consultationTv1.text =
                getString(com.quadevel.qchat.R.string.consulted_on) + DCDateUtil.formatDate(
                    mConsultationHistoryList[0].createdAt,
                )
            binding.inclLayoutHistory.historyRow1.visibility = View.VISIBLE
        }
    }

    private fun bindHistoryRow2(mConsultationHistoryList: List<PatientHistoryConsultation>) {
        if (mConsultationHistoryList.size > 1) {
            binding.inclLayoutHistory.consultationTv2.text =
                getString(com.quadevel.qchat.R.string.consulted_on) + DCDateUtil.formatDate(
                    mConsultationHistoryList[1].createdAt,
                )
            binding.inclLayoutHistory.historyRow2.visibility = View.VISIBLE
        }
    }

    private fun bindHistoryRow3(mConsultationHistoryList: List<PatientHistoryConsultation>) {
        if (mConsultationHistoryList.size > 2) {
            binding.inclLayoutHistory.consultationTv3.text =
                getString(com.quadevel.qchat.R.string.consulted_on) + DCDateUtil.formatDate(
                    mConsultationHistoryList[2].createdAt,
                )
            binding.inclLayoutHistory.historyRow3.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a NotesInfo from the four text fields, with the last two values null, and shows it on
     * the doctor notes card.
     */
    fun showDoctorNotes(
        symptoms: String,
        diagnosis: String,
        advice: String,
        comments: String,
    ) {
        val notesInfo = NotesInfo()
        notesInfo.setNotes(
            symptoms,
            diagnosis,
            advice,
            comments,
            null,
            null,
        )
        binding.doctorNotesView.bindNotesInfo(notesInfo)
    }

    interface SubmitNotesListener

    companion object {
        /**
         * These keys are shared between newInstance and readArguments. The getter methods expose
         * them so callers can build the same arguments.
         */
        private val PARAM_SHOW_PATIENT_HISTORY = "show_patient_history"
        private val PARAM_IS_OFFLINE_HISTORY = "is_offline_history"

        fun newInstance(
            consultationId: String?,
            showPatientHistory: Boolean,
            isOfflineHistory: Boolean,
        ): NewOfflineSummaryFragment {
            val fragment = NewOfflineSummaryFragment()
            val args = Bundle()
            // A null consultation id is stored as "", so readArguments then reads "" and not null.
            args.putString("consultation_id", consultationId ?: "")
            args.putBoolean(getShowPatientHistoryParamKey(), showPatientHistory)
            args.putBoolean(getOfflineHistoryParamKey(), isOfflineHistory)
            fragment.arguments = args
            return fragment
        }

        fun getShowPatientHistoryParamKey(): String {
            return PARAM_SHOW_PATIENT_HISTORY
        }

        fun getOfflineHistoryParamKey(): String {
            return PARAM_IS_OFFLINE_HISTORY
        }
    }
}
