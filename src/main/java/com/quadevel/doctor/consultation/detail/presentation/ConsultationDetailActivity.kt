/*
 * Runs the doctor's consultation screen shell: it reads launch extras into ConsultationRoomData,
 * inflates the layout, and drives the toolbar from the view model's toolbarStatus LiveData.
 * Consultation type, status and the continuous-care, host and inactive-doctor flags are shared
 * fields. onConsultationDetailLoaded sets the flags, then posts a ConsultationStatus, and the
 * status handlers read them to pick which end, close and leave controls show. Each status handler
 * calls invalidateOptionsMenu, so onCreateOptionsMenu rebuilds the call menu from the stored
 * status. A spinner of active patients switches to another consultation, and a waiting-request
 * flow rounds the toolbar's top corners while requests exist.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.helper.delayOnLifeCycle
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.spinner.CustomSpinner
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.databinding.ActivityConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.data.ConsultationDetailFragmentListener
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatient
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatientsList
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.model.ToolbarStatus
import com.quadevel.doctor.consultation.getDoctorConsultationProvider
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestBanner
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Besides hosting the screen, the activity serves its fragments as room-data, validation-id and
 * source provider and as the consultation-detail listener. It also receives item clicks and
 * open/close events from the patient spinner.
 */
internal class ConsultationDetailActivity :
    AppCompatActivity(), IConsultationRoomDataProvider, ActiveConsultationPatientAdapter.OnItemClickListener,
    CustomSpinner.OnSpinnerEventsListener, ConsultationDetailFragmentListener {
    /**
     * The three lateinit ids are assigned only when the matching extra is present, so
     * isInitialized checks decide whether the screen can run.
     */
    lateinit var consultationId: String
    lateinit var conversationId: String
    lateinit var externalId: String
    /**
     * Stays "unpaid" unless the launch intent carries last_payment_status.
     */
    private var lastPaymentStatus: String = "unpaid"
    private var isMenuEnabled: Boolean = true
    /**
     * Compared with "active" in onCreateOptionsMenu to show the private-practice call items and to
     * choose between the block and unblock titles.
     */
    private var patientActive: String = ""
    private var source: String = ""
    private lateinit var toolbarStatusViewModel: ConsultationDetailToolbarViewModel
    private lateinit var binding: ActivityConsultationDetailBinding
    private var videoCallJob: Job? = null
    private var audioCallJob: Job? = null
    private var relationAdapter: ActiveConsultationPatientAdapter? = null
    private var patientsList: MutableList<ActivePatient> = ArrayList()
    /**
     * Last status from a ConsultationStatus event. It stays empty until one arrives, so a
     * non-private-practice screen inflates no call menu before then.
     */
    private var status: String = ""
    private var consultationType: String = ""
    /**
     * Held after inflation so the update methods can change icons and enabled flags later. While
     * it is null those updates do nothing.
     */
    private var videoAudioMenu: Menu? = null
    private var validationId: String? = null
    private var isFromPrescriptionValidation: Boolean = false
    private var consultationDisplayName: String? = null
    private var isPvtPractice: Boolean = false
    private var treatmentLevelContinuousCareEnabled: Boolean = false
    /**
     * Evaluated once at construction, before onCreate, through the prescription action executor.
     * It is false when there is no executor or the config comes back null.
     */
    private val isAsyncChatConfigEnabled: Boolean = fetchDigitalClinicConfig()?.asyncChatEnabled ?: false
    /**
     * True only when the current user's participant entry in the loaded consultation is marked
     * host. It stays false until onConsultationDetailLoaded runs.
     */
    private var host: Boolean = false
    private var isDocInactive = false

    /**
     * Built in readIntentExtras only when all three ids are present. In the validation flow it
     * stays unset, so getConsultationRoomData must not be called there or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var consultationRoomData: ConsultationRoomData

    override fun getConsultationRoomData(): ConsultationRoomData {
        return consultationRoomData
    }

    /**
     * Switches the audio item's icon and its enabled flag together, so a disabled item also looks
     * disabled. It does nothing until a menu has been stored.
     */
    private fun updateAudioMenu(isEnable: Boolean) {
        if (videoAudioMenu != null) {
            Timber.d("audio enabled $isEnable")
            if (isEnable) {
                videoAudioMenu?.findItem(R.id.audio)?.setIcon(R.drawable.ic_audio_new)
                videoAudioMenu
                    ?.findItem(R.id.audio)
                    ?.setEnabled(true)
            } else {
                videoAudioMenu?.findItem(R.id.audio)?.setIcon(R.drawable.ic_audi_new_disabled)
                videoAudioMenu
                    ?.findItem(R.id.audio)
                    ?.setEnabled(false)
            }
        }
    }

    /**
     * Same pattern as updateAudioMenu, applied to the video item.
     */
    private fun updateVideoMenu(isEnable: Boolean) {
        if (videoAudioMenu != null) {
            Timber.d("video enabled  $isEnable")
            if (isEnable) {
                videoAudioMenu?.findItem(R.id.video)?.setIcon(R.drawable.ic_video_new)
                videoAudioMenu
                    ?.findItem(R.id.video)
                    ?.setEnabled(true)
            } else {
                videoAudioMenu?.findItem(R.id.video)?.setIcon(R.drawable.ic_video_new_disabled)
                videoAudioMenu?.findItem(R.id.video)?.setEnabled(false)
            }
        }
    }

    /**
     * Runs the GET_DIGITAL_CLINIC_CONFIGURATION action synchronously with a null argument and
     * casts the result to the config type.
     */
    private fun fetchDigitalClinicConfig(): DigitalClinicConfig? {
        val actionExecutor = PrescriptionConfig.getInstance().actionExecutor
        return if (actionExecutor != null) {
            actionExecutor.executeSync(
                PrescriptionActionTypes.GET_DIGITAL_CLINIC_CONFIGURATION,
                null,
            ) as DigitalClinicConfig?
        } else {
            null
        }
    }

    /**
     * Copies launch extras into fields. A missing id extra leaves its lateinit unset instead of
     * storing an empty value. For example, an intent from createValidationIntent carries only
     * validation_id and source, so no id is set and isFromPrescriptionValidation becomes true.
     */
    private fun readIntentExtras() {
        if (intent != null && intent.getStringExtra("consultation_id") != null) {
            consultationId = intent.getStringExtra("consultation_id") ?: ""
        }
        if (intent != null && intent.getStringExtra("conversation_id") != null) {
            conversationId = intent.getStringExtra("conversation_id") ?: ""
        }
        intent?.getStringExtra("external_id")?.let { externalId = it }
        intent?.getStringExtra("last_payment_status")?.let { lastPaymentStatus = it }
        intent?.getStringExtra("patient_status")?.let { patientActive = it }

        intent?.getBooleanExtra("is_pvt_practice", false)?.let { isPvtPractice = it }
        // The mere presence of validation_id switches the screen into the prescription-validation
        // flow.
        if (intent != null && intent.getStringExtra("validation_id") != null) {
            validationId = intent.getStringExtra("validation_id") ?: ""
            isFromPrescriptionValidation = true
        }
        if (intent != null && intent.getStringExtra("source") != null) {
            source = intent.getStringExtra("source") ?: ""
        }
        consultationDisplayName = intent.extras?.getString("consultation_display_name")

        // Room data is built only when all three ids arrived, mixing in the payment status,
        // patient status and private-practice flag read above.
        if (this::consultationId.isInitialized &&
            this::conversationId.isInitialized &&
            this::externalId.isInitialized
        ) {
            this.consultationRoomData =
                ConsultationRoomData.Builder()
                    .setConsultationId(consultationId)
                    .setConversationId(conversationId)
                    .setExternalId(externalId)
                    .setLastPaymentStatus(lastPaymentStatus)
                    .setPatientActive(patientActive)
                    .setPvtPractice(isPvtPractice)
                    .build()
        }
    }

    /**
     * The adapter is given the same patientsList instance that updateRelationList refills in
     * place. That is why a notifyDataSetChanged is enough to refresh it.
     */
    private fun setUpRelationSpinner() {
        relationAdapter = ActiveConsultationPatientAdapter(this, patientsList, this)
        binding.inclToolbar.relationSpinner.adapter = relationAdapter
        binding.inclToolbar.relationSpinner.setSpinnerEventsListener(this)

        // If the view model returns no LiveData, nothing is observed and the spinner stays empty.
        // Null emissions are ignored.
        val activePatientsList = toolbarStatusViewModel.fetchActivePatientsList()
        activePatientsList?.observe(
            this,
        ) {
            if (it != null) {
                updateRelationList(it)
            }
        }
    }

    /**
     * Enables both call items and shows the patient switcher, but hides every end, close and leave
     * control. invalidateOptionsMenu lets onCreateOptionsMenu re-run with the "approved" status,
     * which keeps the call menu.
     */
    private fun applyApprovedState() {
        updateAudioMenu(true)
        updateVideoMenu(true)
        binding.inclToolbar.relationSpinner.visibility = View.VISIBLE
        binding.inclToolbar.relationSpinnerArrowContainer.visibility = View.VISIBLE
        binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
        invalidateOptionsMenu()
    }

    /**
     * Applies the audio enabled flag after a 300 ms lifecycle-bound delay. Only the latest job is
     * kept so onDestroy can cancel it.
     */
    private fun scheduleAudioCallUpdate(it: ToolbarStatus.CallAudioButtonStatus) {
        audioCallJob =
            this.delayOnLifeCycle(300L) {
                        updateAudioMenu(it.enabled)
            }
    }

    /**
     * Unlike the other states, this one neither touches the call items nor rebuilds the menu; it
     * only hides the call controls and shows the switcher.
     */
    private fun applyAwaitingErxState() {
        binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
        binding.inclToolbar.relationSpinner.visibility = View.VISIBLE
        binding.inclToolbar.relationSpinnerArrowContainer.visibility = View.VISIBLE
    }

    /**
     * A closed consultation loses the call items, the switcher and all three call controls.
     */
    private fun applyClosedState() {
        updateAudioMenu(false)
        updateVideoMenu(false)
        binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
        binding.inclToolbar.relationSpinner.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility = View.GONE
        binding.inclToolbar.relationSpinnerArrowContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
        invalidateOptionsMenu()
    }

    private fun applyCompletedState() {
        updateAudioMenu(false)
        updateVideoMenu(false)
        binding.inclToolbar.relationSpinner.visibility = View.GONE
        binding.inclToolbar.relationSpinnerArrowContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
        // The branches are tried top to bottom. Example: type digital_clinic_extended, async chat
        // on, continuous care on, host, active doctor gives VISIBLE. The same case as a non-host
        // matches none of the four type rules, and unless it is private practice it reaches else,
        // which is also VISIBLE. digital_clinic with both flags on and an active doctor gives
        // GONE. Private practice is checked only after the type rules, so the first rule still
        // wins for a private-practice host.
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility =
            when {
                consultationType == "digital_clinic_extended" &&
                    isAsyncChatConfigEnabled &&
                    treatmentLevelContinuousCareEnabled &&
                    this.host &&
                    !isDocInactive ->
                    View.VISIBLE

                consultationType == "digital_clinic_extended" &&
                    !isAsyncChatConfigEnabled &&
                    !treatmentLevelContinuousCareEnabled ->
                    View.GONE

                consultationType == "digital_clinic" &&
                    isAsyncChatConfigEnabled &&
                    treatmentLevelContinuousCareEnabled &&
                    !isDocInactive ->
                    View.GONE

                consultationType == "digital_clinic_extended" &&
                    isAsyncChatConfigEnabled &&
                    treatmentLevelContinuousCareEnabled &&
                    isDocInactive ->
                    View.GONE

                isPvtPractice -> View.GONE
                else -> View.VISIBLE
            }
        binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
        invalidateOptionsMenu()
    }

    /**
     * The status is stored before dispatch because the handlers call invalidateOptionsMenu, and
     * onCreateOptionsMenu reads it. "scheduled" is handled like "started". An unknown status is
     * stored but changes no views.
     */
    private fun applyConsultationStatus(it: ToolbarStatus.ConsultationStatus) {
        status = it.status
        when (it.status) {
            "started", "scheduled" -> applyStartedState()
            "completed" -> applyCompletedState()
            "closed" -> applyClosedState()
            "awaiting_erx_approval" -> applyAwaitingErxState()
            "approved" -> applyApprovedState()
            "note_sent" -> applyNoteSentState()
        }
    }

    /**
     * isEnableLeaveCall is true when any of the four type rules from applyCompletedState match,
     * including the ones that hide the close button there. The end button's enabled flag comes
     * from the event.
     */
    private fun applyCallEndButtonStatus(it: ToolbarStatus.CallEndButtonStatus) {
        ViewUtil.updateCallEndButtonState(
            isEnableEndCall = it.enabled,
            tvEnd = binding.inclToolbar.inclVideo.tvEnd,
            tvEndContainer = binding.inclToolbar.inclVideo.tvEndContainer,
            isPvtPractice = isPvtPractice,
            isEnableLeaveCall =
                (
                    consultationType == "digital_clinic_extended" &&
                        isAsyncChatConfigEnabled &&
                        treatmentLevelContinuousCareEnabled &&
                        host &&
                        !isDocInactive
                ) ||
                    (
                        consultationType == "digital_clinic_extended" &&
                            !isAsyncChatConfigEnabled &&
                            !treatmentLevelContinuousCareEnabled
                    ) ||
                    (
                        consultationType == "digital_clinic" &&
                            isAsyncChatConfigEnabled &&
                            treatmentLevelContinuousCareEnabled &&
                            !isDocInactive
                    ) ||
                    (
                        consultationType == "digital_clinic_extended" &&
                            isAsyncChatConfigEnabled &&
                            treatmentLevelContinuousCareEnabled &&
                            isDocInactive
                    ),
        )
    }

    /**
     * The note_sent state is the only one besides started that shows the end control. It also
     * keeps both call items enabled.
     */
    private fun applyNoteSentState() {
        updateAudioMenu(true)
        updateVideoMenu(true)
        binding.inclToolbar.relationSpinner.visibility = View.VISIBLE
        binding.inclToolbar.relationSpinnerArrowContainer.visibility = View.VISIBLE
        binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.VISIBLE
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
        invalidateOptionsMenu()
    }

    /**
     * Enables both call items, then picks end versus leave. Example: digital_clinic with async
     * chat and continuous care on and an active doctor shows leave instead of end.
     * digital_clinic_extended with both flags off, or both on with an inactive doctor, or private
     * practice, shows neither. Anything else, such as digital_clinic with continuous care off,
     * shows end.
     */
    private fun applyStartedState() {
        updateAudioMenu(true)
        updateVideoMenu(true)
        val isDigiClinic: Boolean = consultationType == "digital_clinic"
        when {
            (
                isDigiClinic &&
                    isAsyncChatConfigEnabled &&
                    treatmentLevelContinuousCareEnabled
                    && !isDocInactive
            ) -> {
                binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
                binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.VISIBLE
            }

            (
                consultationType == "digital_clinic_extended" &&
                    !isAsyncChatConfigEnabled &&
                    !treatmentLevelContinuousCareEnabled
            ) ||
                (
                    consultationType == "digital_clinic_extended" &&
                        isAsyncChatConfigEnabled &&
                        treatmentLevelContinuousCareEnabled && isDocInactive
                ) ||
                isPvtPractice -> {
                binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
                binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
            }

            else -> {
                binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.VISIBLE
                binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
            }
        }
        binding.inclToolbar.relationSpinner.visibility = View.VISIBLE
        binding.inclToolbar.relationSpinnerArrowContainer.visibility = View.VISIBLE
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility = View.GONE
        // Both buttons are re-enabled here, since a previous CallEndButtonStatus may have changed
        // the end button's state.
        binding.inclToolbar.inclVideo.tvEnd.isEnabled = true
        binding.inclToolbar.inclVideo.tvClose.isEnabled = true
        invalidateOptionsMenu()
    }

    private fun scheduleVideoCallUpdate(it: ToolbarStatus.CallVideoButtonStatus) {
        videoCallJob =
            this.delayOnLifeCycle(300L) {
                        updateVideoMenu(it.enabled)
            }
    }

    /**
     * Only private practice uses the patient name. It replaces the spinner root with a plain
     * title, and other consultations ignore the value.
     */
    private fun showPatientName(it: Patient) {
        if (isPvtPractice) {
            binding.inclToolbar.rootSpinner.visibility = View.GONE
            binding.inclToolbar.toolbarTitle.visibility = View.VISIBLE
            binding.inclToolbar.toolbarTitle.text = it.name
        }
    }

    /**
     * Click events that this activity posts itself, and null, fall through to the final branch and
     * are only logged.
     */
    private fun handleToolbarStatus(it: ToolbarStatus?) {
        if (it is ToolbarStatus.TypingIndicator) {
            Timber.d("setTypingIndicator(it.indicatorText)")
        } else if (it is ToolbarStatus.ConsultationStatus) {
            applyConsultationStatus(it)
        } else if (it is ToolbarStatus.ReloadView) {
            restartWithIntent(intent)
        } else if (it is ToolbarStatus.ReloadViewPatientStatus) {
            // The new status is written into the current intent before restarting, so the new
            // instance reads it in readIntentExtras.
            intent.putExtra("patient_status", it.status)
            restartWithIntent(intent)
        } else if (it is ToolbarStatus.CallAudioButtonStatus) {
            scheduleAudioCallUpdate(it)
        } else if (it is ToolbarStatus.CallVideoButtonStatus) {
            scheduleVideoCallUpdate(it)
        } else if (it is ToolbarStatus.CallEndButtonStatus) {
            applyCallEndButtonStatus(it)
        } else {
            Timber.d("")
        }
    }

    /**
     * Also writes the type into a static field on DoctorNotesActivity, so that screen sees the
     * type last observed here.
     */
    private fun applyConsultationType(it: String) {
        consultationType = it
        DoctorNotesActivity.CONSULTATION_TYPE = it
    }

    /**
     * Calls the spinner's protected onDetachedFromWindow through reflection before leaving for
     * another chat room. Any failure is printed and ignored, so navigation still goes ahead.
     */
    private fun detachSpinnerFromWindow(spinner: Spinner) {
        try {
            val method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")

            method.isAccessible = true
            method.invoke(spinner)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Extras must be read before anything else. Outside the validation flow, a missing id finishes
     * the activity before the layout is inflated.
     */
    private fun initialize() {
        readIntentExtras()
        if (!isFromPrescriptionValidation) {
            if (!this::consultationId.isInitialized ||
                !this::conversationId.isInitialized ||
                !this::externalId.isInitialized
            ) {
                Timber.d("consultation id or conversation or externalId is is null, finishing early")
                finish()
                return
            }
        }
        binding = ActivityConsultationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyToolbarBackground()
        setUpToolbar()
        // No menu exists yet at this point, so only the call controls are hidden; the menu calls
        // inside do nothing.
        hideVideoControls()
        setUpClickListeners()
        // The view model must exist before setUpRelationSpinner, which reads it.
        setUpViewModel()
        setUpComposeBanner()
        setUpWaitingRequestBannerToolbarRounding()
        // The validation flow has no consultation to switch from, so it gets no patient spinner.
        if (!isFromPrescriptionValidation) setUpRelationSpinner()
    }

    /**
     * Replaces this instance with a fresh one for the given intent, so every field is derived
     * again from its extras. The zero transitions before and after finish suppress both the exit
     * and the enter animation.
     */
    private fun restartWithIntent(customIntent: Intent?) {
        overridePendingTransition(0, 0)
        customIntent?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()
        overridePendingTransition(0, 0)
        startActivity(customIntent)
    }

    /**
     * Each control and its inner text post the same event, so a tap on either area has the same
     * effect.
     */
    private fun setUpClickListeners() {
        binding.inclToolbar.inclVideo.tvEndContainer.setOnClickListener {
            toolbarStatusViewModel.toolbarStatus.setValue(
                ToolbarStatus.OnClickEndCall,
            )
        }
        binding.inclToolbar.inclVideo.tvEnd.setOnClickListener {
            toolbarStatusViewModel.toolbarStatus.setValue(
                ToolbarStatus.OnClickEndCall,
            )
        }
        binding.inclToolbar.inclVideo.tvClose.setOnClickListener {
            toolbarStatusViewModel.toolbarStatus.setValue(
                ToolbarStatus.OnClickCloseConsultation,
            )
        }
        binding.inclToolbar.inclVideo.tvCloseContainer.setOnClickListener {
            toolbarStatusViewModel.toolbarStatus.setValue(
                ToolbarStatus.OnClickCloseConsultation,
            )
        }
        binding.inclToolbar.inclVideo.tvLeaveContainer.setOnClickListener {
            toolbarStatusViewModel.toolbarStatus.setValue(ToolbarStatus.OnLeaveConsultationClickListener)
        }
    }

    /**
     * Moves the current consultation to the end and selects the last index. Example: [A,
     * B(current), C] becomes [A, C, B] with B selected. Every entry with the current id is removed
     * and only the first match is re-added, so duplicates collapse to one. If the current
     * consultation is absent, the last other entry is selected.
     */
    private fun updateRelationList(activePatientsList: ActivePatientsList) {
        patientsList.clear()
        // The cast does not copy, so the view model's list object is reordered in place.
        val newPatientsList = activePatientsList.chatRoomList as MutableList<ActivePatient>

        // The current consultation is moved to the end of the list.
        val patient = newPatientsList.find { it.consultationId == consultationId }

        val iterator = newPatientsList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().consultationId == consultationId) {
                iterator.remove()
            }
        }
        if (patient != null) {
            newPatientsList.add(patient)
        }

        patientsList.addAll(newPatientsList)

        relationAdapter?.notifyDataSetChanged()
        binding.inclToolbar.relationSpinner.setSelection(patientsList.lastIndex)
    }

    /**
     * From API 35 the window is configured through configureWindow. Below that, the status bar
     * takes the toolbar's colour, which is null when the toolbar background is not a
     * ColorDrawable.
     */
    private fun applyToolbarBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            this.configureWindow(legacy = false)
        } else {
            val toolbarColor = (binding.toolBar.background as? ColorDrawable)?.color
            setStatusBarColor(this, toolbarColor)
        }
    }

    /**
     * Hides every call control at startup until a consultation status decides which ones to show.
     */
    private fun hideVideoControls() {
        updateAudioMenu(false)
        updateVideoMenu(false)
        binding.inclToolbar.inclVideo.tvEndContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvCloseContainer.visibility = View.GONE
        binding.inclToolbar.inclVideo.tvLeaveContainer.visibility = View.GONE
    }

    /**
     * The default argument reads binding, so a call without an argument must come after inflation.
     * Tests can pass their own ComposeView.
     */
    @VisibleForTesting
    fun setUpComposeBanner(composeView: ComposeView = binding.waitingRequestBanner) {
        composeView.setContent(ComposableSingletonsConsultationDetailActivityKt.bannerContent)
    }

    private fun setUpToolbar() {
        setSupportActionBar(binding.toolBar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * The view model is scoped to this activity. All three observers are lifecycle-bound, so they
     * receive events only while the activity is at least started.
     */
    private fun setUpViewModel() {
        toolbarStatusViewModel = ViewModelProvider(this).get(ConsultationDetailToolbarViewModel::class.java)
        toolbarStatusViewModel.toolbarStatus.observe(this, ::handleToolbarStatus)

        toolbarStatusViewModel.fetchPatientDetailLiveData().observe(this, ::showPatientName)
        toolbarStatusViewModel.consultationType.observe(this, ::applyConsultationType)
    }

    /**
     * Shows a top-anchored, long-duration confirmation naming the document type. Any
     * recommendation type other than the three listed is labelled as doctor notes.
     */
    fun showRecommendationSentSnackbar(
        recommendationType: RecommendationType,
    ) {
        val type =
            when (recommendationType) {
                RecommendationType.DOCTOR_NOTES -> getString(com.quadevel.eprescription.R.string.doc_notes)
                RecommendationType.PRESCRIPTION -> getString(com.quadevel.eprescription.R.string.medicine_recommendation)
                RecommendationType.REST_LETTER -> getString(com.quadevel.eprescription.R.string.text_rest_recommendation)
                else -> getString(com.quadevel.eprescription.R.string.doc_notes)
            }
        val text =
            getString(
                com.quadevel.eprescription.R.string.revised_document_sent_toast,
                type,
            )
        val snackbar =
            Snackbar.make(
                window.decorView.findViewById<View>(android.R.id.content)!!,
                text,
                Snackbar.LENGTH_LONG,
            )
        snackbar.view.background =
            resources.getDrawable(com.quadevel.eprescription.R.drawable.snackbar_bg_radius, null)
        val textView =
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        textView.typeface =
            loadFontOrDefault(
                this,
                com.quadevel.androidcommons.R.font.nunito,
            )
        snackbar.animationMode = Snackbar.ANIMATION_MODE_FADE
        // The snackbar view's parent must use FrameLayout.LayoutParams for this cast. The same
        // dimension is used as the margin on all four sides.
        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        val padding = resources.getDimensionPixelSize(com.quadevel.eprescription.R.dimen.dp_16)
        params.setMargins(padding, padding, padding, padding)
        snackbar.view.layoutParams = params
        snackbar.show()
    }

    /**
     * Each call either applies the rounded look or puts back the captured originals, so it can be
     * called repeatedly in any order. With a waiting request the app bar loses its elevation and
     * takes the reveal colour, and the content becomes transparent, so the colour shows behind the
     * toolbar's rounded corners.
     */
    @VisibleForTesting
    fun applyToolbarRounding(
        hasWaitingRequest: Boolean,
        views: ToolbarRoundingViews,
        roundedTopBackground: Drawable,
        revealColor: Int,
        original: ToolbarRoundingOriginalState,
    ) {
        views.toolbar.background =
            if (hasWaitingRequest) roundedTopBackground else original.toolbarBackground
        views.appBarLayout.elevation = if (hasWaitingRequest) 0f else original.elevation
        views.appBarLayout.background =
            if (hasWaitingRequest) ColorDrawable(revealColor) else original.appBarBackground
        views.toolbarContent.background =
            if (hasWaitingRequest) ColorDrawable(Color.TRANSPARENT) else original.toolbarContentBackground
    }

    /**
     * True only in the prescription-validation flow.
     */
    override fun isRedirectToHistoryTab(): Boolean = isFromPrescriptionValidation

    override fun getValidationId(): String? = validationId

    companion object {
        /**
         * The extra keys must match those read in readIntentExtras. builder.bundle is merged last,
         * so its keys overwrite same-named extras and can carry values such as
         * consultation_display_name.
         */
        fun createIntent(
            context: Context,
            builder: IntentBuilderForConsultation,
        ): Intent {
            val intent =
                Intent(
                    context,
                    ConsultationDetailActivity::class.java,
                )

            intent.putExtra("consultation_id", builder.consultationId)
            intent.putExtra("conversation_id", builder.conversationId)
            intent.putExtra("external_id", builder.externalId)
            intent.putExtra("last_payment_status", builder.lastPaymentStatus)
            intent.putExtra("patient_status", builder.patientActive)
            intent.putExtra("is_pvt_practice", builder.isPvtPractice)
            intent.putExtra("source", builder.source)
            if (builder.bundle != null) {
                intent.putExtras(builder.bundle)
            }

            return intent
        }

        /**
         * Carries no consultation ids, so initialize skips the id check and the patient spinner
         * for this intent.
         */
        fun createValidationIntent(
            context: Context,
            validationId: String,
            source: String,
        ): Intent {
            val intent = Intent(context, ConsultationDetailActivity::class.java)

            intent.putExtra("validation_id", validationId)
            intent.putExtra("source", source)

            return intent
        }
    }

    override fun getSource(): String? = source

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
    }

    /**
     * Builds the call menu only for private practice or a scheduled, started or approved status.
     * Otherwise no items are added and the dropdown arrow is hidden. The code depends on the menu
     * resource's first item holding a submenu whose entries are addressed by index 0, 1 and 2.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.inclToolbar.ivArrow.visibility = View.GONE
        if (isPvtPractice ||
            status == "scheduled" ||
            status == "started" ||
            status == "approved"
        ) {
            menuInflater.inflate(R.menu.audio_video_menu, menu)
            videoAudioMenu = menu
            binding.inclToolbar.ivArrow.visibility = View.VISIBLE
            var isActive = false
            if ("active" == patientActive) {
                isActive = true
            }
            // In private practice the first two submenu entries show only when patientActive is
            // "active".
            if (isPvtPractice) {
                menu.getItem(0).subMenu?.getItem(0)?.isVisible = isActive
                menu.getItem(0).subMenu?.getItem(1)?.isVisible = isActive
            }

            // The third entry shows only in private practice. Its title is the block text for an
            // active patient and the unblock text otherwise, coloured red over its full length.
            menu.getItem(0).subMenu?.getItem(2)?.apply {
                isVisible =
                    if (isPvtPractice) {
                        val title: SpannableString =
                            if (isActive) {
                                SpannableString(resources.getString(R.string.block_patient))
                            } else {
                                SpannableString(resources.getString(R.string.unblock_patient))
                            }
                        title.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@ConsultationDetailActivity, R.color.red_color)), 0, title.length, 0)
                        menu.getItem(0).subMenu?.getItem(2)?.title = title
                        true
                    } else {
                        false
                    }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Cancels any pending delayed icon update so it cannot run after destruction.
     */
    override fun onDestroy() {
        audioCallJob?.cancel()
        videoCallJob?.cancel()
        super.onDestroy()
    }

    override fun onMenuOpened(
        featureId: Int,
        menu: Menu,
    ): Boolean {
        // When the menu is disabled this returns true without letting the superclass open the
        // menu.
        if (!isMenuEnabled) {
            return true
        }
        return super.onMenuOpened(featureId, menu)
    }

    /**
     * A new intent restarts the screen instead of updating it in place, so state from the old
     * consultation is not kept.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        restartWithIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Sets the global DC-consultation flag before going back, only for the two digital
                // clinic types.
                if (consultationType == "digital_clinic_extended" || consultationType == "digital_clinic") {
                    DoctorConsultationConfig.requireInstance().isDCConsultation = true
                }
                onBackPressedDispatcher.onBackPressed()
                return true
            }

            // The audio, video and block items post their events to toolbarStatus and then fall
            // through to the superclass instead of returning true.
            R.id.audio -> {
                toolbarStatusViewModel.toolbarStatus.setValue(ToolbarStatus.OnClickAudioCall)
            }

            R.id.video -> {
                toolbarStatusViewModel.toolbarStatus.setValue(ToolbarStatus.OnClickVideoCall)
            }

            R.id.block_unblock -> {
                toolbarStatusViewModel.toolbarStatus.setValue(ToolbarStatus.OnClickBlockPatient)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Group 0 follows isMenuEnabled each time the menu is prepared. setMenuEnabled triggers
        // that preparation.
        menu.setGroupEnabled(0, isMenuEnabled)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Navigates to the tapped patient's chat room with source "switcher" when the network is
     * available. A null item takes the same path as no network and shows the connection error
     * snackbar.
     */
    override fun onItemClick(
        view: ActivePatient?,
        position: Int,
    ) {
        if (ConnectivityUtils.isNetworkAvailable(this) && view != null) {
            detachSpinnerFromWindow(binding.inclToolbar.relationSpinner)
            Timber.d("onConsultationItemSelection consultationId %s", view.consultationId)
            ChatRoomNavigator.navigateToChatRoom(
                ConsultationRoomData.Builder()
                    .setContext(this)
                    .setConsultationId(view.consultationId)
                    .setConversationId(view.conversationId)
                    .setHistoryChat(false)
                    .build(),
                source = "switcher",
            )
        } else {
            val errorMessage = getString(com.quadevel.eprescription.R.string.connection_error)
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = errorMessage,
                    source = ConsultationDetailActivity::class.java.simpleName + ".onItemSelected()",
                    errorCategory =
                        ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
        }
    }

    /**
     * The arrow icon tracks the spinner popup: down when closed, up when open.
     */
    override fun onSpinnerClosed(spinner: Spinner) {
        binding.inclToolbar.ivArrow.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_ps_arrow_down,
            ),
        )
    }

    override fun onSpinnerOpened(spinner: Spinner) {
        binding.inclToolbar.ivArrow.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_ps_arrow_up,
            ),
        )
    }

    /**
     * Invalidating makes onPrepareOptionsMenu re-apply the new enabled state to the menu group.
     */
    fun setMenuEnabled(isEnabled: Boolean) {
        this.isMenuEnabled = isEnabled
        invalidateOptionsMenu()
    }

    /**
     * Sets the flags the status handlers read, then posts the status, so those handlers see this
     * consultation's values. The consultation type comes from its own observer and is not set
     * here.
     */
    override fun onConsultationDetailLoaded(consultationDetail: ConsultationDetail) {
        treatmentLevelContinuousCareEnabled =
            consultationDetail.consultation?.treatmentDetails?.continuousCareTreatment ?: false

        val currentConsultationType = consultationDetail.consultation?.type
        val isDigiClinic: Boolean = currentConsultationType == "digital_clinic"

        val currentStatus = consultationDetail.consultation?.consultationStatus
        // The participant whose entityId equals the current user's id decides host. If there is no
        // such participant or attribute, host is false.
        val host =
            consultationDetail.consultation?.participantsList?.find {
                it.entityId == getDoctorConsultationProvider().getUserId()
            }?.attributes?.host

        this.host =
            host ?: false
        // Example: a digital_clinic consultation with async chat and continuous care on, a
        // non-host doctor and a status that is not ended hides end and close and shows only leave.
        val hideChat =
            isAsyncChatConfigEnabled &&
                treatmentLevelContinuousCareEnabled &&
                isDigiClinic &&
                !this.host &&
                !Util.isConsultationEnded(consultationDetail.consultation?.consultationStatus)
        isDocInactive = Util.isDoctorInactive(consultationDetail)
        // When the observer is active, setValue dispatches at once on the main thread. The
        // hideChat overrides below then run after the status handler has set visibility.
        toolbarStatusViewModel.toolbarStatus.setValue(
            ToolbarStatus.ConsultationStatus(currentStatus.orEmpty()),
        )

        if (hideChat) {
            binding.inclToolbar.inclVideo.tvEndContainer.isVisible = false
            binding.inclToolbar.inclVideo.tvCloseContainer.isVisible = false
            binding.inclToolbar.inclVideo.tvLeaveContainer.isVisible = true
        }
    }

    /**
     * Captures the toolbar's look once and then restyles it whenever the waiting-request set
     * changes. The defaults read binding, so without arguments this must run after inflation.
     */
    @VisibleForTesting
    fun setUpWaitingRequestBannerToolbarRounding(
        appBarLayout: AppBarLayout = binding.appBarLayout,
        toolbar: Toolbar = binding.toolBar,
        toolbarContent: View = binding.inclToolbar.root,
    ) {
        // The elevation animator is dropped so the original elevation can be restored later.
        val originalElevation = appBarLayout.elevation
        appBarLayout.stateListAnimator = null

        val appBarDefaultBackground = appBarLayout.background
        // The fill colour comes from the toolbar's ColorDrawable, then from the content's, and
        // finally from a fixed resource colour.
        val backgroundColor =
            (toolbar.background as? ColorDrawable)?.color
                ?: (toolbarContent.background as? ColorDrawable)?.color
                ?: ContextCompat.getColor(this, R.color.badge_background)

        // Only the top-left and top-right corners are rounded.
        val cornerRadiusInPx = 16f * resources.displayMetrics.density
        val roundedTopBackground =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left. For example, at density 2.0 the top corners get a 32 px radius and
                // the bottom corners stay square.
                cornerRadii =
                    floatArrayOf(
                        cornerRadiusInPx,
                        cornerRadiusInPx,
                        cornerRadiusInPx,
                        cornerRadiusInPx,
                        0f,
                        0f,
                        0f,
                        0f,
                    )
                setColor(backgroundColor)
            }

        val revealColor = ContextCompat.getColor(this, R.color.color_E6F3EF)
        val views =
            ToolbarRoundingViews(
                appBarLayout = appBarLayout,
                toolbar = toolbar,
                toolbarContent = toolbarContent,
            )
        // These originals are taken once, before any rounding is applied, so every restore returns
        // to the look at setup time.
        val originalState =
            ToolbarRoundingOriginalState(
                toolbarBackground = toolbar.background,
                appBarBackground = appBarDefaultBackground,
                toolbarContentBackground = toolbarContent.background,
                elevation = originalElevation,
            )

        // Collection starts each time the activity reaches STARTED and stops below it. Each
        // emission reapplies the style, rounded when at least one request exists and restored when
        // the set is empty.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                WaitingRequestRegistry.waitingRequests.collect { requests ->
                    applyToolbarRounding(
                        hasWaitingRequest = requests.isNotEmpty(),
                        views = views,
                        roundedTopBackground = roundedTopBackground,
                        revealColor = revealColor,
                        original = originalState,
                    )
                }
            }
        }
    }
}
