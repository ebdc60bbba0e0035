package com.quadevel.doctor.consultation.detail.presentation

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.analytics.trackChatProgressViewed
import com.quadevel.doctor.consultation.chat.ui.fragment.AidaSummaryReviewListener
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.databinding.FragmentConsultationDetailBinding
import com.quadevel.doctor.consultation.getDoctorProfileInfo
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.NonLabTestListConfig
import com.quadevel.eprescription.network.model.NonLabTestListDisplayConfig
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.util.Utils
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment

public class ConsultationDetailFragment : BaseFragment(), ConfirmationDialogFragment.Callback,
    BaseSummaryFragment.SubmitNotesListener, ChatFragment.UserStateChangeListener, ChatFragment.UserTypingListener,
    DoctorChatFragment.MedicineRequestReviewListener,
    AidaSummaryReviewListener,
    SummaryFragment.SummaryUpdateListener, DoctorChatFragment.AidaSummaryListener {
    private var mViewModel: ConsultationDetailViewModel? = null

    // Aida Tags
    private var aidaAssessmentStatus: String? = null
    private var isAirbenderEnabled = false

    private var consultationId: String? = null

    private lateinit var binding: FragmentConsultationDetailBinding

    private var patientDetail: PatientDetailFragment? = null
    private var chatFragment: DoctorChatFragment? = null
    private var chatPagerAdapter: DoctorChatPagerAdapter? = null

    /**
     * This default matches ONLINE, so the online-only checks pass until the type is set otherwise.
     */
    private var consultationType: String = "online"
    private var formGroupSubmissionId: String = ""
    private var isHealthQuestionnaireStatus: Boolean = false
    private var dcCategory: String = ""
    private var dcTreatmentDetails: String = ""
    private var treatmentBenefits = arrayListOf<String>()
    private var doctorNotes: List<DoctorNote> = emptyList()
    private var consultationPackageCapabilityList: List<String> = emptyList()

    private var isForPrescriptionValidation: Boolean = false

    private var expiryTimer: ConsultationExpiryTimer? = null
    private var tabManager: TabManager? = null
    private fun setupTabs() {
        val layoutInflater = LayoutInflater.from(context)
        var tempView = layoutInflater.inflate(R.layout.tab, binding.inclTabLayout.viewPagerTabLayout, false)
        tempView?.let {
            val tab = it as LinearLayout
            tab.findViewById<TextView>(R.id.label).text = "Chats"
            val tabIcon = tab.findViewById<ImageView>(R.id.icon)
            tabIcon.setImageResource(R.drawable.chat_tab_icon)
            // getTabAt returns null when the adapter exposes fewer pages. The custom view is then
            // dropped without error, and the same applies to tabs 1 and 2 below.
            binding.inclTabLayout.viewPagerTabLayout.getTabAt(0)?.customView = tab
        }
        tempView =
            layoutInflater.inflate(R.layout.tab, binding.inclTabLayout.viewPagerTabLayout, false)
        tempView?.let {
            val tab = it as LinearLayout
            tab.findViewById<TextView>(R.id.label).setText(R.string.tab_text_document)
            val tabIcon = tab.findViewById<ImageView>(R.id.icon)
            tabIcon.setImageResource(R.drawable.summary_tab_icon)
            binding.inclTabLayout.viewPagerTabLayout.getTabAt(1)?.customView = tab
            val tabText = tab.findViewById<TextView>(R.id.label)
            // Tab 0 starts out selected, so the other tabs are drawn in the unselected style from
            // the start.
            applyTransparentWhiteText(tabText)
            tabIcon.isSelected = false
        }
        if (Util.isChatProgressEnabled()) {
            tempView = layoutInflater.inflate(R.layout.tab, binding.inclTabLayout.viewPagerTabLayout, false)
            tempView?.let {
                val tab = it as LinearLayout
                tab.findViewById<TextView>(R.id.label).setText(R.string.progress)
                val tabIcon = tab.findViewById<ImageView>(R.id.icon)
                tabIcon.setImageResource(R.drawable.selector_chat_progress)
                binding.inclTabLayout.viewPagerTabLayout.getTabAt(2)?.customView = tab
                val tabText = tab.findViewById<TextView>(R.id.label)
                applyTransparentWhiteText(tabText)
                tabIcon.isSelected = false
            }
        }
        binding.inclTabLayout.viewPagerTabLayout.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Kotlin binds && tighter than ||, so this reads as (isAirbenderEnabled && status
                // != terminated) || status == null. A null assessment status therefore always gets
                // the selected styling, even with the flag off.
                if (isAirbenderEnabled && aidaAssessmentStatus != AIDA_ASSESSMENT_TERMINATED || aidaAssessmentStatus == null) {
                    decorateTextViewAlt(tab.customView?.findViewById(R.id.label))
                    tab.customView?.findViewById<ImageView>(R.id.icon)?.isSelected = true
                }
                if (Util.isChatProgressEnabled() && tab.position == 2) {
                    trackChatProgressViewed("medical_records")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                decorateTextView(tab.customView?.findViewById(R.id.label))
                tab.customView?.findViewById<ImageView>(R.id.icon)?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    @Suppress("ReturnCount")
    private fun isConnectedToFastNetwork(): Boolean {
        val networkQuality = ConnectivityUtils.getConnectionQuality(context.applicationContext)
        // This is a case-insensitive substring match. Any quality string without "4g" or "wifi",
        // such as "3g" or an unknown value, counts as slow.
        if (networkQuality.contains(other = "4g", ignoreCase = true) ||
            networkQuality.contains(other = "wifi", ignoreCase = true))
            return true
        return false
    }

    private fun refreshChatFragment() {
        getActiveChatFragment().let { fragment ->
            if (fragment != null && fragment.isAdded) {
                fragment.resetInputState()
            }
        }
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun setupChatPager() {
        prepareTabLayout()
        binding.vpChatPager.visibility = View.VISIBLE
        binding.pbContainer.visibility = View.GONE

        // Pass data to the PrescriptionConfig object.
        PrescriptionConfig.getInstance().serviceType = SERVICE_TYPE

        // Copy the non-lab test list into NonLabTestListConfig items for the prescription config.
        val listOfPrescriptionItems: MutableList<NonLabTestListConfig> = mutableListOf()
        val list =  DoctorConsultationConfig.requireInstance().nonLabTestList
        list?.forEach {
            // A null display gives a config item with a null title and null description; the key
            // is still kept.
            val nonLabItem = NonLabTestListConfig(it.key,NonLabTestListDisplayConfig(it.display?.title, it.display?.description))
            listOfPrescriptionItems.add(nonLabItem)
        }
        // This always overwrites the shared config. A null source list leaves it as an empty list.
        PrescriptionConfig.getInstance().nonLabTestList = listOfPrescriptionItems

        chatPagerAdapter =
            DoctorChatPagerAdapter(childFragmentManager, requireNotNull(tabManager))
        binding.vpChatPager.adapter = chatPagerAdapter
        val tablayout: TabLayout = binding.inclTabLayout.viewPagerTabLayout // access tabLayout
        // setupWithViewPager rebuilds the tabs from the adapter. setupTabs must run after it, or
        // the custom views would be replaced.
        tablayout.setupWithViewPager(binding.vpChatPager)
        setupTabs()
        binding.vpChatPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (!isForPrescriptionValidation) {
                    // While the consultation status is pending, the first tab is skipped for the second one
                    if (!Util.isStatusPending(getConsultationStatus()) || position != 0) {
                        when (position) {
                            0 -> invokeStatusUpdate()
                            1 -> onSummaryTabSelected()
                        }
                        // This runs for every position that gets past the pending check, including
                        // the progress tab at 2, which has no branch in the when above.
                        onConfirmationResult(position)
                        onNotesDialogResult()
                    } else {
                        binding.vpChatPager.setCurrentItem(1, true)
                    }
                } else {
                    // In prescription-validation mode, every page change only refreshes. The
                    // status and summary handling above is skipped entirely.
                    onRefreshRequested()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        notifyToolbarChangeListener()
        resetCallStates()
        // The page listener is already attached at this point, so jumping to tab 1 also triggers
        // onPageSelected and, in this mode, onRefreshRequested.
        isForPrescriptionValidation?.let {
            if (it) {
                chatPagerAdapter?.count?.let {
                    // This only jumps when a second page exists. With a single page,
                    // setCurrentItem(1) has no page to move to.
                    if (it > 1) {
                        binding.vpChatPager.setCurrentItem(1, false)
                    }
                }
            }
        }
        checkClosedConsultation()
    }

    @Suppress("LongParameterList", "LongMethod")
    private fun handleConsultationNotes(
        paymentMode: String,
        consultationDetail: ConsultationDetail
    ) {
        // The payment-mode match is case-insensitive and substring-based.
        if (isPrescriptionFeatureEnabled(paymentMode) || paymentMode.contains(
                "pd_erx_consultation",
                true
            )
        ) {
            // Null notes become an empty list. showPatientDetail then builds the fragment with no
            // note id and continuous care off.
            val notesList = consultationDetail.consultationNotes?.doctorNote ?: emptyList()
            doctorNotes = notesList
            showPatientDetail(notesList, false)
        } else {
            if (Utils.isContinuousCareEnabled(context)) {
                showPatientDetail(null, true)
            }
        }
    }

    private fun refreshSummaryFragment() {
        val fragment = getSummaryFragment()
        if (fragment != null && fragment.isAdded) {
            fragment.hideAddRecommendation()
        }
    }
    private fun updateVideoCallVisibility() {
        val doctorProfile = getDoctorProfileInfo()
        // A non-empty package capability list overrides the doctor profile. For example, ["audio"]
        // hides video even for a video-capable doctor.
        if (consultationPackageCapabilityList.isNotEmpty()) {
            setCallVideoButtonStatus(consultationPackageCapabilityList.contains("video"))
        } else {
            setCallVideoButtonStatus(doctorProfile.videoCapable)
        }
    }

    private fun updateHmoStickyMessage(apiStatus: Int) {
        // A null HMO flag counts as false. Only an HMO user with apiStatus 0 activates the
        // copilot; every other case hides the sticky message.
        val hmoUser = mViewModel?.hmoUser?.value ?: false
        when {
            (hmoUser && apiStatus == 0) -> {
                (chatFragment)?.activateAirbenderCopilot()
            }
            else -> {
                binding.hmoStickyMessageLayout.visibility = View.GONE
            }
        }
    }

    private fun showPatientDetail(doctorNoteList: List<DoctorNote>?, isContinuousCareEnabled: Boolean) {
        // The fragment is built only once. Later calls just push the current prescription acquirer
        // into the existing instance.
        if (patientDetail == null) {
            if (doctorNoteList.isNullOrEmpty().not()) {
                var noteModel = doctorNoteList?.firstOrNull()
                doctorNoteList?.forEach {
                    // This keeps the note with the highest sortOrder, and on a tie the earlier
                    // note wins. For example, sort orders [2, 5, 5] select the second note.
                    if (it.sortOrder > (noteModel?.sortOrder ?: -1)) {
                        noteModel = it
                    }
                }

                // The first destructured component of the chosen note is passed on as the note id.
                val (noteId) = noteModel ?: doctorNoteList?.get(0)!!

                patientDetail = PatientDetailFragment.newInstance(consultationId.orEmpty(),
                        CONSULTATION_DETAIL_FRAGMENT, noteId, true, formGroupSubmissionId,
                        treatmentBenefits, dcCategory, dcTreatmentDetails)
            } else {
                if(isContinuousCareEnabled) {
                    patientDetail = PatientDetailFragment.newInstance(
                            consultationId.orEmpty(),
                            CONSULTATION_DETAIL_FRAGMENT, null, true, formGroupSubmissionId,
                            treatmentBenefits, dcCategory, dcTreatmentDetails
                    )
                } else {
                    patientDetail = PatientDetailFragment.newInstance(consultationId.orEmpty(),
                            CONSULTATION_DETAIL_FRAGMENT, null, false, formGroupSubmissionId,
                            treatmentBenefits, dcCategory, dcTreatmentDetails)
                }
            }
        } else {
            patientDetail?.setPatientDetail(PrescriptionConfig.getInstance().prescriptionAcquirer)
        }
        patientDetail?.let {
            // The same instance is placed into the container again on every call.
            childFragmentManager.beginTransaction().replace(R.id.fragmentPatientDetail, it)
                    .commit()
        }
        // The container ends up hidden whichever branch ran above.
        binding.patientDetailLayouts.visibility = View.GONE
    }

    private fun updateAudioCallVisibility() {
        val doctorProfile = getDoctorProfileInfo()
        if (consultationPackageCapabilityList.isNotEmpty()) {
            updateCallAudioButton(
                consultationPackageCapabilityList.contains("audio")
            )
        } else {
            updateCallAudioButton(doctorProfile.voiceCapable)
        }
    }

    private fun resetSummaryFragment() {
        val fragment = getSummaryFragment()
        if (fragment != null && fragment.isAdded) {
            fragment.refreshToolbarStatus()
        }
    }

    /**
     * A missing status (null) counts as pending.
     */
    private fun isAidaAssessmentPending() =
        (aidaAssessmentStatus == null || aidaAssessmentStatus == AIDA_ASSESSMENT_START ||
                aidaAssessmentStatus == AIDA_ASSESSMENT_CREATED)

    private fun setupExpiryTimer(consultationDetail: ConsultationDetail?) {
        val consultation = consultationDetail?.consultation
        val consultationPackage = consultation?.consultationPackages?.firstOrNull()
        // A server-supplied expiresIn takes priority. Otherwise the expiry is derived from the
        // start time plus the first package's max time, with a missing start time treated as 0.
        expiryTimer = ConsultationExpiryTimer.fromExpiresIn(consultation?.expiresIn)
            ?: ConsultationExpiryTimer.fromStartedAt(
                consultation?.consultationStartedAt ?: 0L,
                consultationPackage?.maxTimeValue,
                consultationPackage?.maxTimeUnit
            )
        updateExpiryTimer()
    }

    private fun shouldShowAirbender(isAISummaryEnabled: Boolean): Boolean {
        // The view is shown in any of three cases. The first is Airbender with AI summary during
        // an ongoing assessment. The second is a health questionnaire on an online consultation.
        // The third is Airbender on an online consultation during an ongoing assessment.
        return (isAirbenderEnabled && isAISummaryEnabled && isAidaAssessmentOngoing()) ||
                (isHealthQuestionnaireStatus && consultationType == ONLINE) ||
                (isAirbenderEnabled && consultationType == ONLINE && isAidaAssessmentOngoing())
    }

    private fun registerFragmentCallbacks() {
        // With recursive set to false, only direct children of this fragment are observed. Each
        // newly created SummaryFragment triggers a reload of the consultation room data.
        childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                    super.onFragmentCreated(fm, f, savedInstanceState)
                    if (f is SummaryFragment) {
                        Log.d("YoMama", "Inside registerFragmentLifecycleCallbacks")
                        reloadConsultationRoomData()
                        }
                    }
                },
            false
        )
    }

    companion object {
        private const val ONLINE = "online"
        private const val SERVICE_TYPE = "online_consultations"
        private const val CONSULTATION_DETAIL_FRAGMENT = "consultationDetailFragment"
        private const val AIDA_ASSESSMENT_START = "started"
        private const val AIDA_ASSESSMENT_TERMINATED = "terminated"
        private const val AIDA_ASSESSMENT_CREATED = "created"
    }
}
