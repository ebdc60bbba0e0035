/*
 * Runs the doctor-notes screen for one consultation. Launch extras are copied into fields and
 * several companion properties, a view model is built, and the patient header is filled either
 * from the configured acquirer or from a fetched consultation. In onPostResume the notes container
 * gets the composable notes fragment or the older NotesFragment, chosen by a compose configuration
 * flag; both use the same tag. The activity is the listener for patient detail, brief edit,
 * consent and composable-notes callbacks and forwards each to the fragment it holds. EventBus
 * registration lasts from onStart to onStop, so posted patient info reaches onPatientInfoAvailable
 * only while the screen is started.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.eprescription.ComposeConfigInfo
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.core.PrescriptionServiceImpl
import com.quadevel.eprescription.databinding.ActivityDoctorNotesBinding
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.presentation.compose.AidaConsentComposeFragment
import com.quadevel.eprescription.presentation.compose.AidaConsentFragment
import com.quadevel.eprescription.presentation.compose.ConsultationBriefEditFragment
import com.quadevel.eprescription.presentation.compose.NotesFragment
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.presentation.compose.notes.components.NotesComposableFragment
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.util.ToolbarUtils
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.setupToolbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.ArrayList
import kotlin.math.max

/**
 * Activity for capturing Doctor Notes during a consultation.
 * Handles UI interactions, patient information display, and consultation details.
 */
@Suppress("TooManyFunctions")
class DoctorNotesActivity :
    AppCompatActivity(),
    PatientDetailFragment.ButtonClickListener,
    ConsultationBriefEditFragment.SaveButtonClickListener,
    NotesFragment.UpdateConsultationBrief,
    AidaConsentFragment.SetNotesData,
    NotesComposableFragment.onAidaCallbacks {
    /**
     * Patient detail fragment shown in the patient dropdown
     */
    private var patientDetail: PatientDetailFragment? = null

    /**
     * Tracks the state of the patient name dropdown (clicked or not)
     */
    private var isDropdownClicked: Boolean = false

    /**
     * Handles notes input and management during the consultation
     */
    private var notesFragment: NotesFragment? = null

    /**
     * Created in initViewModel, so it is null before onCreate reaches that step; every call goes
     * through a safe call and is skipped while it is null.
     */
    private var notesViewModel: NotesViewModel? = null

    /**
     * Inflated at the start of onCreate; any view access before that throws, because the property
     * is lateinit.
     */
    private lateinit var binding: ActivityDoctorNotesBinding

    // Notes host fragment tag and values captured from the Intent
    private val NOTES_HOST_FRAGMENT = "NOTES_HOST_FRAG"
    /**
     * Passed to both notes fragment variants as the AIDA request to resume; null when launched
     * through createIntent.
     */
    private var aidaRequestId: String? = null
    /**
     * Read from the "aidaErrorOccurred" extra and passed to both notes fragment variants.
     */
    private var isAidaGeneratedError: Boolean = false
    /**
     * Only the composable notes fragment receives this; NotesFragment.newInstance is not given it.
     */
    private var autoSummarize: Boolean = false
    private var startTime = 0L
    private var endTime = 0L
    /**
     * When true, loading the doctor records no page view, and the value is passed to both notes
     * fragments.
     */
    private var isFromPn = false

    /**
     * CONSULTATION_ONLINE is compared against CONSULTATION_TYPE to decide whether the
     * wrong-profile tooltip shows.
     */
    companion object {
        const val MINI_CONSULTATION = "pd_erx_consultation"
        const val CONSULTATION_DIGITAL_CLINIC = "digital_clinic"
        const val CONSULTATION_ONLINE = "online"
        const val CONSULTATION_OFFLINE = "offline"

        /**
         * Tracks if the user is an HMO user
         */
        var isHmoUser: Boolean = false

        /**
         * Flag for showing dosage in the e-prescription
         */
        @JvmField
        var showDosageErx: Boolean? = null

        /**
         * Creates an intent to launch this activity for the current consultation type.
         *
         * @param consultationId The ID of the prescription record
         * @param context The context used to create the intent
         * @param formGroupSubmissionId The ID for DC form group submission
         * @param dcCategoryDetail The DC category detail
         * @param dcTreatmentDetails The DC treatment details
         * @param treatmentBenefits The treatment benefits
         * @param autoSummarize Whether notes should be summarized automatically
         * @return Intent configured with the necessary extras
         */
        fun createIntent(
            consultationId: String,
            context: Context,
            formGroupSubmissionId: String?,
            dcCategoryDetail: String? = null,
            dcTreatmentDetails: String? = null,
            treatmentBenefits: ArrayList<String>? = null,
            autoSummarize: Boolean = false,
        ): Intent =
            createIntentWithExtras(
                consultationId = consultationId,
                context = context,
                aidaRequestId = null,
                isFromPN = false,
                consultationType = CONSULTATION_TYPE,
                aidaErrorOccurred = false,
                formGroupSubmissionId = formGroupSubmissionId,
                dcCategoryDetail = dcCategoryDetail,
                dcTreatmentDetails = dcTreatmentDetails,
                treatmentBenefits = treatmentBenefits,
                autoSummarize = autoSummarize,
            )

        /**
         * Each argument becomes an extra under a string key that readIntentExtras reads back, so a
         * key renamed here must be renamed there too. Null strings are still put, so the
         * "CONSULTATION_TYPE" extra is always present even when its value is null.
         */
        fun createIntentWithExtras(
            consultationId: String,
            context: Context,
            aidaRequestId: String?,
            isFromPN: Boolean,
            consultationType: String?,
            aidaErrorOccurred: Boolean,
            formGroupSubmissionId: String?,
            dcCategoryDetail: String? = null,
            dcTreatmentDetails: String? = null,
            treatmentBenefits: ArrayList<String>? = null,
            autoSummarize: Boolean = false,
        ): Intent {
            val intent =
                Intent(context, DoctorNotesActivity::class.java).apply {
                    // The consultation id travels under "prescription_record_id" and is read back
                    // into the companion consultationId.
                    putExtra("prescription_record_id", consultationId)
                    putExtra("IS_FROM_PN", isFromPN)
                    putExtra("AIDA_REQUEST_ID_KEY", aidaRequestId)
                    putExtra("CONSULTATION_TYPE", consultationType)
                    putExtra("aidaErrorOccurred", aidaErrorOccurred)
                    putExtra("formGroupSubmissionId", formGroupSubmissionId)
                    putExtra("dcCategoryDetail", dcCategoryDetail)
                    putExtra("dcTreatmentDetails", dcTreatmentDetails)
                    putExtra("AUTO_SUMMARIZE", autoSummarize)
                    // Read back with getStringArrayListExtra, so the list must hold strings.
                    putExtra("treatmentBenefits", treatmentBenefits)
                }
            return intent
        }

        /**
         * Stores the parent category for consultation
         */
        var dcConsultationParentCategory: String = ""

        /**
         * Stores the current consultation ID
         */
        @JvmField
        var consultationId: String? = null

        /**
         * Stores the current consultation Type
         */
        @JvmField
        var CONSULTATION_TYPE: String = ""

        /**
         * Stores the form group submission ID for Digital Clinic
         */
        @JvmField
        var formGroupSubmissionId: String? = null

        /**
         * Stores the DC category detail for Digital Clinic
         */
        @JvmField
        var dcCategoryDetail: String? = null

        /**
         * Stores the DC treatment details for Digital Clinic
         */
        @JvmField
        var dcTreatmentDetails: String? = null

        /**
         * Stores the treatment benefits for Digital Clinic
         */
        @JvmField
        var treatmentBenefits: ArrayList<String>? = null

        /**
         * Stores the document ID
         */
        @JvmField
        var documentId: String? = null
    }

    /**
     * Checks if consultation type is enabled for Generative AI.
     * @return true if the consultation type is enabled; false otherwise.
     */
    private fun checkConsultationTypeEnabled(): Boolean {
        // Reads the global Prescription config and not PrescriptionConfig.getInstance(), which
        // loadPatientInfo and onPostResume use.
        val prescriptionConfig = Prescription.prescriptionConfig
        // A missing config counts as disabled, so the patient header, the dropdown and the detail
        // fragment all stay off.
        return prescriptionConfig?.isGenerativeAiEnabledFor(CONSULTATION_TYPE) ?: false
    }

    /**
     * Loads doctor details using ViewModel.
     * Unless opened from PN, requests the prescription acquirer once the doctor is loaded.
     */
    private fun loadDoctorDetails() {
        // The loaded Doctor is not used here; success only decides whether to track the page view.
        notesViewModel?.loadDoctor(
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Doctor?> {
                override fun onSuccess(doctor: Doctor?) {
                    // When opened from PN, loading the doctor does not trigger the page-view
                    // event.
                    if (!isFromPn) {
                        // A null consultation id is tracked as an empty string instead of skipping
                        // the event.
                        notesViewModel?.trackPagescreenView(consultationId ?: "")
                    }
                }

                override fun onFailure(ucError: UCError?) {
                    // A failure is only logged at debug level, and the screen carries on without
                    // tracking.
                    Timber.d(ucError.toString())
                }
            },
        )
    }

    /**
     * notesFragment is only set on the NotesFragment path, so on the composable path an accepted
     * consent does nothing here.
     */
    override fun onConsentAccepted() {
        notesFragment?.getPrescriptionSummaryRequest()
    }

    override fun onConsentDeclined() {
        // Hides the NotesFragment progress bar so a declined consent does not leave it spinning.
        notesFragment?.hideProgressBar()
    }

    override fun onAidaContentReady(recordId: String?) {
        // Shows the compose consent dialog for the given record, tagged with the shared service
        // tag.
        AidaConsentComposeFragment.newInstance(recordId).show(supportFragmentManager, PrescriptionServiceImpl.TAG)
    }

    override fun onAidaUpdated() {
        patientDetail?.updateConsultationBrief()
    }

    override fun onAidaRegenerateRequested(aidaRequestId: String?) {
        // The dialog reports back through this activity, so its accept or decline lands in
        // onConsentAccepted or onConsentDeclined.
        val aidaConsentFragment =
            AidaConsentFragment.newInstance(aidaRequestId).apply {
                setApiCallBackListner(this@DoctorNotesActivity)
            }
        aidaConsentFragment.show(supportFragmentManager, PrescriptionServiceImpl.TAG)
    }

    override fun isAiConsentGiven(): Boolean? {
        // The result is whether the held NotesFragment reports notes text; with no NotesFragment
        // held, as on the composable path, it is true.
        return notesFragment?.hasNotesText() ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDoctorNotesBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Edge-to-edge handling runs only on API 35 and above; older versions keep the default
        // system-bar fitting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val appBackground = ContextCompat.getColor(this, R.color.white)
            // Dark status-bar icons, because the background behind them is white.
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
            // Pad the root layout for the system bars and style the toolbar
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, compat ->
                val statusBarInsets = compat.getInsets(WindowInsetsCompat.Type.systemBars())
                compat.getInsets(WindowInsetsCompat.Type.displayCutout())
                val navigationBar = compat.getInsets(WindowInsetsCompat.Type.navigationBars())
                view.setBackgroundColor(appBackground)
                // The root is padded for the top bar and for the larger bottom inset; for example
                // system bars bottom 0 and navigation bar bottom 48 give a bottom padding of 48.
                binding.root.setPadding(0, statusBarInsets.top, 0, max(statusBarInsets.bottom, navigationBar.bottom))
                binding.doctorNotesToolbar.setBackgroundResource(R.drawable.toolbar_bg)
                binding.doctorNotesToolbar.setTitleTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black_title_color,
                    ),
                )
                // The insets are returned unchanged rather than consumed, so child views still
                // receive them.
                compat
            }
            val decorBackground = ContextCompat.getColor(this, R.color.white)
            // The decor view background is painted white each time insets are applied, and the
            // insets are passed through untouched.
            window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                v.setBackgroundColor(decorBackground)
                insets
            }
        }
        // Captured before the extras are read, so it marks when the screen was created.
        startTime = System.currentTimeMillis()
        // The extras must be read first: initViewModel copies consultationId into the view model,
        // and the tooltip later reads CONSULTATION_TYPE.
        readIntentExtras()
        initViewModel()
        // Both loads go through the view model, so they must follow initViewModel or their safe
        // calls do nothing.
        loadDoctorDetails()

        checkConsultationTypeEnabled()
        loadPatientInfo()

        setToolbarTitle(R.string.write_doctor_note)
        setupWrongProfileTooltip()
    }

    /**
     * Shows the patient info from the config, or loads the consultation to get it.
     * When the consultation type is enabled, sets up the patient dropdown and its detail fragment.
     */
    private fun loadPatientInfo() {
        // A configured acquirer is shown directly; otherwise the consultation is fetched to find
        // one.
        val acquirer = PrescriptionConfig.getInstance().prescriptionAcquirer
        if (acquirer == null) {
            // On failure nothing happens, so the patient header and detail fragment are never set
            // up for this screen.
            notesViewModel?.fetchConsultation(
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                    override fun onSuccess(consultation: Consultation?) {
                        // A consultation without an acquirer skips the header, but the dropdown
                        // and detail fragment are still set up when the type is enabled.
                        consultation?.prescriptionAcquirer?.let {
                            onPatientInfoAvailable(it)
                        }
                        if (checkConsultationTypeEnabled()) {
                            setupPatientNameClickListener()
                            showPatientDetailFragment()
                        }
                    }

                    override fun onFailure(ucError: UCError?) {
                        // Failure is ignored here
                    }
                },
            )
        } else {
            onPatientInfoAvailable(acquirer)
            if (checkConsultationTypeEnabled()) {
                setupPatientNameClickListener()
                showPatientDetailFragment()
            }
        }
    }

    /**
     * Sets the toolbar title and applies the toolbar styling.
     * @param titleResId String resource of the title
     */
    fun setToolbarTitle(titleResId: Int) {
        // Sets the title through the shared toolbar extension, then the shared tint is applied
        // over it.
        binding.doctorNotesToolbar.setupToolbar(this, getString(titleResId))
        ToolbarUtils.applyToolbarTint(binding.doctorNotesToolbar, this)
    }

    /**
     * Shows a snackbar at the top telling that the AIDA document was generated.
     */
    fun showAidaDocumentGeneratedSnackbar() {
        // The snackbar is anchored to the topSnackbar view, with a rounded black background.
        val snackbar: Snackbar =
            Utils.makeColoredSnackbar(
                this,
                binding.topSnackbar,
                getString(R.string.aida_document_generated_snackbar),
                R.drawable.bg_black_rounded_rect_rad_8dp,
                0,
            )
        // The cast assumes the snackbar view carries margin layout params; another params type
        // would throw ClassCastException.
        val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_16dp),
            resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.dp_2),
            resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_16dp),
            resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_16dp),
        )
        snackbar.view.layoutParams = params
        val textView = ViewCompat.requireViewById<TextView>(snackbar.view, com.google.android.material.R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        // The pixel dimension is divided by the scaled density because this setter takes sp; for
        // example 12sp at scale 2.0 gives 24px, and 24 / 2.0 gives 12.
        textView.textSize =
            resources.getDimension(com.quadevel.androidcommons.R.dimen.textsize_12sp) /
            resources.displayMetrics.scaledDensity
        snackbar.animationMode = 1
        snackbar.show()
    }

    /**
     * Reads and initializes data from intent extras.
     * Extracts and stores the following information:
     * - Consultation ID
     * - AI Assistant related data
     * - Other consultation-specific information
     */
    private fun readIntentExtras() {
        // Extract consultation ID from intent
        consultationId = intent?.getStringExtra("prescription_record_id")
        // Extract AI Assistant related data
        isFromPn = intent?.getBooleanExtra("IS_FROM_PN", false) ?: false
        // A missing extra, or a null intent, gives false.
        autoSummarize =
            intent
                ?.getBooleanExtra(
                    "AUTO_SUMMARIZE",
                    false,
                ) ?: false
        aidaRequestId = intent?.getStringExtra("AIDA_REQUEST_ID_KEY")
        isAidaGeneratedError = intent?.getBooleanExtra("aidaErrorOccurred", false) ?: false
        // CONSULTATION_TYPE is only touched when the extra exists. createIntentWithExtras always
        // puts it, so a null value there falls back through the elvis to the value the companion
        // already held.
        if (intent?.hasExtra("CONSULTATION_TYPE") == true) {
            CONSULTATION_TYPE = intent?.getStringExtra("CONSULTATION_TYPE") ?: CONSULTATION_TYPE
        }
        // These Digital Clinic values overwrite the companion fields on every creation, even with
        // null when the extra is absent.
        formGroupSubmissionId = intent?.getStringExtra("formGroupSubmissionId")
        dcCategoryDetail = intent?.getStringExtra("dcCategoryDetail")
        dcTreatmentDetails = intent?.getStringExtra("dcTreatmentDetails")
        // Read as a string list, matching how createIntentWithExtras puts it.
        treatmentBenefits = intent?.getStringArrayListExtra("treatmentBenefits")
    }

    /**
     * Initializes the ViewModel and passes it the consultation ID.
     */
    private fun initViewModel() {
        // The provider scopes the view model to this activity, and the factory receives the
        // activity.
        notesViewModel =
            ViewModelProvider(this, NotesViewModelFactory(this)).get(
                NotesViewModel::class.java,
            )
        notesViewModel?.let {
            // The view model gets the consultation id after creation, so the extras must already
            // be read.
            it.mId = consultationId
        }
    }

    override fun onStart() {
        super.onStart()
        // The check keeps a second onStart without an intervening onStop from registering the same
        // subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop means patient-info events posted while the screen is stopped are
        // not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Reached both through EventBus on the main thread and through direct calls from
     * loadPatientInfo, so it can run more than once and rebinds the header each time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPatientInfoAvailable(patient: PrescriptionAcquirer) {
        val isConsultationTypeEnabled = checkConsultationTypeEnabled()
        // When the type is enabled, the patient header is shown and the notes container is moved
        // below it; otherwise the identity card shows the patient.
        if (isConsultationTypeEnabled) {
            binding.patientNameConstraintLayout.isVisible = true
            val layoutParams: ConstraintLayout.LayoutParams =
                binding.container.layoutParams as ConstraintLayout.LayoutParams
            // The container is attached to the bottom of the header so the notes do not sit under
            // it.
            layoutParams.topToBottom = R.id.patientNameConstraintLayout
            binding.container.layoutParams = layoutParams
            binding.patientsName.text = patient.name
            // In continuous care, the Digital Clinic package and status lines appear only when
            // their values are not null, and the identity card is hidden.
            if (Utils.isContinuousCareEnabled(this)) {
                dcCategoryDetail?.let {
                    binding.patientsDcPackage.text = it
                    binding.patientsDcPackage.isVisible = true
                }
                dcTreatmentDetails?.let {
                    binding.patientsDcPackageStatus.text = it
                    binding.patientsDcPackageStatus.isVisible = true
                }
                binding.identityCard.isVisible = false
            } else {
                val age = DateUtils.getAgeFromDateOfBirth(patient)
                // Set patient data
                binding.patientsGenderPill.text = Utils.getLocalizedGender(this, patient.gender)
                // The age comes from the date of birth and is followed by a space and the
                // localized "years" string, for example "34 years".
                binding.patientsAgePill.text = age + " " + ContextCompat.getString(this, R.string.years)
                // The "more" link appears only when the acquirer is judged empty.
                if (Utils.isAcquirerEmpty(patient)) {
                    binding.moreText.isVisible = true
                    // Update patient information UI
                    binding.moreText.text = getString(R.string.more)
                }
            }
        } else {
            binding.identityCard.isVisible = true
            // The identity card binds the whole acquirer, replacing the header used by enabled
            // types.
            binding.identityCard.bindPatient(patient)
        }
    }

    /**
     * Runs on every resume, so the notes fragment is chosen and reattached each time the screen
     * comes back.
     */
    override fun onPostResume() {
        val composeConfigInfo: ComposeConfigInfo? = PrescriptionConfig.getInstance().getComposeConfigInfo()
        val configuration: PrescriptionComposeConfiguration? =
            composeConfigInfo?.prescriptionComposeConfiguration
        // A missing compose configuration takes the NotesFragment path.
        if (configuration != null && configuration.enableMigratedNotesScreen) {
            val existingFragment: Fragment? = supportFragmentManager.findFragmentByTag(NOTES_HOST_FRAGMENT)
            // A fresh composable fragment replaces whatever is under the tag unless it is already
            // a NotesComposableFragment.
            if (existingFragment == null || existingFragment !is NotesComposableFragment) {
                showNotesComposableFragment(
                    consultationId,
                    isFromPn,
                    isAidaGeneratedError,
                    aidaRequestId,
                    autoSummarize,
                )
            } else if (existingFragment is NotesComposableFragment) {
                // An existing composable fragment is kept and only gets this activity set again as
                // its callback target.
                existingFragment.setAidaCallbacks(this)
            }
        } else {
            val existingFragment: Fragment? =
                supportFragmentManager.findFragmentByTag(NOTES_HOST_FRAGMENT)
            // An existing NotesFragment is adopted as notesFragment and given this activity as its
            // listener again, so consent callbacks reach it.
            if (existingFragment is NotesFragment) {
                this.notesFragment = existingFragment
                notesFragment?.setApiCallbackListener(this)
            } else {
                // Only add if fragment still doesn't exist
                addNotesFragment()
            }
        }
        // The superclass call comes after the fragment work.
        super.onPostResume()
    }

    /**
     * The detail fragment is created once and reused, but its listener is set again on every call.
     */
    private fun showPatientDetailFragment() {
        if (patientDetail == null) {
            patientDetail =
                PatientDetailFragment.newInstance(
                    consultationId ?: "",
                    "DoctorNotesActivity",
                    null,
                    false,
                    formGroupSubmissionId,
                    treatmentBenefits,
                    dcCategoryDetail,
                    dcTreatmentDetails,
                )
        }
        patientDetail?.setButtonClickListener(this@DoctorNotesActivity)

        // No transaction is started once state is saved, so a call after onSaveInstanceState
        // leaves the detail fragment out.
        if (!supportFragmentManager.isStateSaved) {
            val transaction = supportFragmentManager.beginTransaction()
            patientDetail?.let {
                transaction
                    .replace(
                        R.id.fragmentPatientDetailsDoctorNotes,
                        it,
                    ).commitAllowingStateLoss()
                // The detail area starts hidden and opens only through the patient-name toggle.
                binding.patientDetailLayouts.isVisible = false
            }
        }
    }

    private fun setupWrongProfileTooltip() {
        val sharedPref = SharedPreferenceUtils.create(this)
        // A missing preference reads as not shown yet.
        val isTooltipShown = sharedPref.getBooleanOrDefault("WrongProfileSelectionTooltip", false)

        // The tooltip shows only for online consultations that have not shown it before.
        binding.layoutWrongProfileSelectionTooltip.root.isVisible =
            CONSULTATION_TYPE == CONSULTATION_ONLINE &&
            !isTooltipShown
        if (binding.layoutWrongProfileSelectionTooltip
                .root
                .isVisible
        ) {
            // The flag is stored as soon as the tooltip appears, so it shows at most once even if
            // the user never closes it.
            SharedPreferenceUtils.create(this).putBoolean("WrongProfileSelectionTooltip", true)
        }

        // Hides the tooltip when the close icon is clicked
        binding.layoutWrongProfileSelectionTooltip.ivClose.setOnClickListener {
            // Closing only hides the view; the stored flag was already written when it appeared.
            binding.layoutWrongProfileSelectionTooltip.root.visibility = View.GONE
        }
    }

    /**
     * Adds the NotesFragment to the activity's container.
     */
    private fun addNotesFragment() {
        // Only the NotesFragment path sets notesFragment, which the consent and brief callbacks
        // depend on.
        val notesFragment =
            NotesFragment.newInstance(
                consultationId,
                aidaRequestId,
                isFromPn,
                isAidaGeneratedError,
            )
        this.notesFragment = notesFragment
        this.notesFragment?.setApiCallbackListener(this)

        // commitNow adds the fragment at once under the host tag, so the next onPostResume finds
        // it with findFragmentByTag.
        supportFragmentManager.beginTransaction().replace(R.id.container, notesFragment, NOTES_HOST_FRAGMENT).commitNow()
    }

    fun showNotesComposableFragment(
        consultationId: String?,
        isFromPN: Boolean,
        isAidaGeneratedError: Boolean,
        aidaRequestId: String?,
        autoSummarize: Boolean,
    ) {
        val notesComposableFragment =
            NotesComposableFragment.newInstance(
                consultationId,
                aidaRequestId,
                isFromPN,
                isAidaGeneratedError,
                autoSummarize,
            )
        // commitNow attaches the fragment at once, before its callbacks are set on the next line.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, notesComposableFragment, NOTES_HOST_FRAGMENT)
            .commitNow()

        // The callbacks are set on the new fragment so its AIDA events reach this activity.
        notesComposableFragment.setAidaCallbacks(this)
    }

    /**
     * Sets up click listener for patient name to toggle profile/consultation information.
     */
    private fun setupPatientNameClickListener() {
        // Each tap flips the dropdown state and shows or hides the detail area to match.
        binding.patientNameConstraintLayout.setOnClickListener { v ->
            isDropdownClicked = !isDropdownClicked
            binding.patientDetailLayouts.visibility = if (isDropdownClicked) View.VISIBLE else View.GONE
            // Tracking fires only when the dropdown opens, not when it closes.
            if (isDropdownClicked) {
                // A missing consultationId is sent as an empty string rather than skipping the
                // tracking events.
                notesViewModel?.trackComponentView(consultationId ?: "")
                notesViewModel?.trackPatientDrawerClick(
                    consultationId ?: "",
                    "doctor_notes",
                    CONSULTATION_TYPE,
                    dcConsultationParentCategory,
                )
            }
        }
    }

    override fun onButtonClick() {
        // A null consultation id is passed as an empty string.
        val consultationBriefEditFragment = ConsultationBriefEditFragment.newInstance(consultationId ?: "")
        // This activity receives the save, so onBriefSaved runs after the dialog saves.
        consultationBriefEditFragment.setButtonClickListener(this)
        consultationBriefEditFragment.show(supportFragmentManager, "EditDetails")
    }

    override fun onBriefSaved(isAidaGenerated: Boolean) {
        // The AIDA flag is forwarded only when a NotesFragment is held, while the detail
        // fragment's brief is refreshed either way.
        notesFragment?.setConsultationBriefAida(isAidaGenerated)
        patientDetail?.updateConsultationBrief()
    }

    /**
     * Override the onOptionsItemSelected method to handle toolbar back button.
     * The home item dispatches a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home button dispatches a back press, so any registered back callbacks run
                // before the activity finishes.
                onBackPressedDispatcher.onBackPressed()
            }
        }
        // The superclass result is returned even after the home item is handled here.
        return super.onOptionsItemSelected(item)
    }
}
