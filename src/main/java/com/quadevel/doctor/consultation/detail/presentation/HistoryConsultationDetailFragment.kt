/*
 * Shows a finished consultation in a tabbed pager (chat, document summary and, when enabled,
 * progress), with a patient ID card above it and a patient detail child fragment that can be
 * expanded. In onCreateView it reads the room data from the host, builds the chat fragment with
 * IS_HISTORY set to true, sets up the pager and tabs, and then starts observing consultation
 * detail from the repository. Each Detail result flows through bindConsultationDetail, which fills
 * fields such as consultationDetail, patient, dcCategory and treatmentBenefits that later steps
 * read, so the order of its calls matters. As a SubmitNotesListener it passes notes,
 * prescriptions, rest letters and eRx explanations from the summary into the chat fragment, and
 * leaves the other callbacks empty.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.analytics.trackAiConsultationStarted
import com.quadevel.doctor.consultation.analytics.trackChatProgressViewed
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressIntentData
import com.quadevel.doctor.consultation.chatprogress.view.ChatProgressFragment
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.Patient
import com.quadevel.doctor.consultation.databinding.FragmentHistoryConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.summary.presentation.BaseSummaryFragment
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.DCDateUtil
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.util.Utils
import com.quadevel.qchat.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import timber.log.Timber
import com.quadevel.doctor.consultation.R as ConsultationR
import com.quadevel.eprescription.R as PrescriptionR
import com.quadevel.madura.ui.R as MaduraR

class HistoryConsultationDetailFragment : Fragment(),
    BaseSummaryFragment.SubmitNotesListener {
    private var _binding: FragmentHistoryConsultationDetailBinding? = null
    /**
     * Throws IllegalStateException outside the window from onCreateView to onDestroyView, so view
     * code must only run while the view exists.
     */
    private val binding get() = checkNotNull(_binding)

    private lateinit var consultationRoomData: ConsultationRoomData
    private lateinit var consultationRoomDataProvider: IConsultationRoomDataProvider
    private var consultationDetailToolbarListener: ConsultationDetailToolbarListener? = null
    private lateinit var chatFragment: DoctorChatFragment
    private lateinit var tabManager: TabManager
    private var consultationDetail: ConsultationDetail? = null
    private var patientDetail: PatientDetailFragment? = null
    private var isDropdownClicked = false
    private lateinit var chatPagerAdapter: DoctorChatPagerAdapter
    private var mDoctorConsultationDetailRepository: DoctorConsultationDetailRepository? = null
    private var formGroupSubmissionId = ""
    private var patient: Patient? = null
    private var dcCategory: String = ""
    private var treatmentBenefits: ArrayList<String> = ArrayList()

    /**
     * Walks the optional prescription config chain and falls back to a list holding only "online"
     * when any link, or the final list, is null.
     */
    private val supportedConsultation = Prescription.prescriptionConfig
        ?.composeConfigInfo?.prescriptionComposeConfiguration?.generativeAiConfigOrDefault
        ?.supportedConsultationTypes
        ?: listOf("online")

    /**
     * The host activity supplies both collaborators. The room data provider is lateinit and is
     * read in onCreateView, so a host that does not implement IConsultationRoomDataProvider makes
     * view creation throw. The toolbar listener stays null when it is missing and is then skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IConsultationRoomDataProvider) {
            consultationRoomDataProvider = context
        }
        if (context is ConsultationDetailToolbarListener) {
            consultationDetailToolbarListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before createChatFragment, because that call builds the pager and
        // tab views through it.
        _binding = FragmentHistoryConsultationDetailBinding.inflate(inflater, container, false)
        // Room data is read before the repository and the chat fragment are created, since both
        // are keyed by its consultation and conversation ids.
        consultationRoomData = consultationRoomDataProvider.getConsultationRoomData()
        mDoctorConsultationDetailRepository = Injection.provideConsultationDetailRepository(consultationRoomData.consultationId)
        createChatFragment()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed. Any later
        // access through binding then throws.
        _binding = null
    }

    private fun observeConsultationDetail() {
        Timber.d("[DoctorDocumentJourney] Screen: HistoryConsultationDetailFragment | Caller: getConsultationDetail (history view - callback path)")
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed. LiveData
        // gives its latest value to each new observer, so a recreated view binds the last detail
        // again. If no repository was provided, nothing is observed and the screen is never
        // filled.
        mDoctorConsultationDetailRepository?.getConsultationDetailLiveData()?.observe(
            viewLifecycleOwner,
            { result -> handleDetailResult(result) }
        )
    }

    private fun handleDetailResult(result: DoctorConsultationDetailResult) {
        // Detail stores the result and binds it, Error opens a dialog, and Loading does nothing,
        // so the pager stays as it was set up.
        when (result) {
            is DoctorConsultationDetailResult.Detail -> {
                val detail = result.consultationDetail
                Timber.d("[DoctorDocumentJourney] Screen: HistoryConsultationDetailFragment | getConsultationDetail succeeded | status=${detail?.consultationCard?.consultationStatus}")
                // Stored before binding, because isPrescriptionEnabled, the digital clinic check
                // below and the tab factories all read this field and not the local value.
                consultationDetail = detail
                Timber.d("[DoctorDocumentJourney] Screen: HistoryConsultationDetailFragment | getConsultationDetail | order_item ${detail?.orderItem}")
                bindConsultationDetail(detail)
            }
            is DoctorConsultationDetailResult.Error -> {
                showErrorDialog()
            }
            DoctorConsultationDetailResult.Loading -> Unit
        }
    }

    /**
     * Order matters: updateConsultationViews fills dcCategory and treatmentBenefits before
     * showPatientDetail passes them on, and updatePatientInfo sets patient before the ID card
     * reads the name. When there is no consultation card, dcCategory and treatmentBenefits keep
     * their earlier values (empty at first).
     */
    private fun bindConsultationDetail(detail: ConsultationDetail?) {
        detail?.takeIf { it.consultationCard != null }?.let {
            updateConsultationViews(it)
        }
        if (isPrescriptionEnabled()) {
            setupAidaCardClick()
        }
        updatePatientInfo(detail)
        val doctorNotes = detail?.consultation?.consultationNotes?.doctorNote
        val submissionId = detail?.consultation?.attributes?.formGroupSubmissionExternalId
        // A null or empty id keeps the earlier value, so a later result without an id does not
        // clear one that was already found.
        if (submissionId?.isNotEmpty() == true) {
            formGroupSubmissionId = submissionId
        }
        // For digital_clinic or digital_clinic_extended (case-insensitive) with an eRx review
        // status that is empty or pending, the pager moves to index 1, the summary tab.
        // onPageSelected applies the same rule to keep the user off the chat tab.
        if (consultationDetail?.consultation?.type.equals("digital_clinic", true) ||
            consultationDetail?.consultation?.type.equals("digital_clinic_extended", true)
        ) {
            if (Util.isErxStatusEmpty(consultationDetail?.consultation?.attributes?.erxReviewStatus) ||
                Util.isErxStatusPending(
                    consultationDetail?.consultation?.attributes?.erxReviewStatus
                )
            ) {
                binding.tabViewPager.setCurrentItem(1, true)
            }
        }
        // Only the first call builds PatientDetailFragment, so category, benefits and note values
        // from later results do not reach it.
        showPatientDetail(doctorNotes, formGroupSubmissionId)
    }

    private fun getChatFragment(): DoctorChatFragment {
        return chatFragment
    }

    /**
     * Casts the host to AppCompatActivity. The message comes from a new Throwable with no details,
     * so it does not reflect the contents of the Error result.
     */
    private fun showErrorDialog() {
        DialogUtils.showMessageDialog(
            activity as AppCompatActivity,
            getString(R.string.madura_dialog_stw_title),
            DialogUtils.getErrorMessage(activity as AppCompatActivity, Throwable())
        )
    }

    private fun updateConsultationViews(detail: ConsultationDetail) {
        val card = detail.consultationCard
        val status = card?.consultationStatus
        // A null or empty status leaves the status the chat fragment already has.
        if (!status.isNullOrEmpty()) {
            chatFragment.setConsultationStatus(status)
        }
        Timber.d("consultationStatus " + card?.consultationStatus)
        updateAidaAssessment(detail)
        logConsultationAnalytics(detail)

        // Stored in a field because showDcPackageInfo and showPatientDetail read it later in the
        // same bind pass.
        dcCategory = buildDcCategory(detail)
        updateTreatmentBenefits(detail)
    }

    /**
     * Runs only when continuous care is enabled, and otherwise keeps the earlier list. Expired
     * benefits and null or empty names are dropped. For example, the benefits [A active, B
     * expired, "" active] give ["A"].
     */
    private fun updateTreatmentBenefits(detail: ConsultationDetail) {
        if (Utils.isContinuousCareEnabled(requireContext())) {
            treatmentBenefits = ArrayList(
                detail.consultation?.treatmentDetails?.benefits
                    ?.filter { !it.isExpired }
                    ?.mapNotNull { it.name?.takeIf { n -> n.isNotEmpty() } }
                    ?: emptyList()
            )
        }
    }

    private fun updateAidaAssessment(detail: ConsultationDetail) {
        val consultation = detail.consultation
        // Both flags must hold for feedback to count as available. For example, an assessment with
        // feedback but airbenderEnabled false gives (false, false), and airbenderEnabled true with
        // no feedback gives (false, true).
        val isAssessmentAvailable = consultation?.aidaAssessmentDetail != null && (
            consultation?.attributes?.airbenderEnabled == true &&
                consultation.aidaAssessmentDetail?.aidaAssessmentFeedback != null
            )
        val isAirbenderEnabled = consultation?.attributes?.airbenderEnabled == true
        chatFragment.setAirBenderFeedbackState(isAssessmentAvailable, isAirbenderEnabled)
    }

    /**
     * Runs from onCreateView, so the chat fragment and pager are rebuilt for each new view.
     */
    private fun createChatFragment() {
        val arguments = Bundle()
        arguments.putString("consultation_id", consultationRoomData.consultationId)
        // conversationId is parsed to a Long here, so it has to be numeric text.
        arguments.putLong("chat_room_data", consultationRoomData.conversationId.toLong())
        arguments.putLong("duration", 0)
        arguments.putBoolean("IS_HISTORY", true)
        arguments.putString(
            "cons_room_data_cons_id",
            consultationRoomData.consultationId
        )
        arguments.putString("external_id", consultationRoomData.externalId)
        arguments.putString(
            "patient_status",
            consultationRoomData.patientActive
        )
        arguments.putBoolean("should_block_pn", false)
        // consultationDetail is assigned only when a result arrives, and observation starts after
        // this bundle is built, so on the fragment's first view this status is null.
        arguments.putString(
            "consultation_status",
            consultationDetail?.consultationCard?.consultationStatus
        )
        val fragment = DoctorChatFragment.newInstance(arguments)
        chatFragment = fragment
        setupChatFragment(fragment)
    }

    private fun setupChatFragment(chatFragment: DoctorChatFragment) {
        this.chatFragment = chatFragment
        // The pager is set up before observation starts, because bindConsultationDetail may call
        // setCurrentItem on it.
        registerFragmentCallbacks()
        setupViewPager()
        observeConsultationDetail()
    }

    /**
     * Runs on every Detail result that has a card, including the value LiveData gives again to a
     * recreated view. For example, a pd_erx_consultation type (any case) is tracked as
     * medicine_consultation/pd, and every other type as CD/CD.
     */
    private fun logConsultationAnalytics(detail: ConsultationDetail) {
        val consultation = detail.consultation
        val card = detail.consultationCard
        val isPdErx = consultation?.type.equals("pd_erx_consultation", true)
        val consId = consultation?.consultationId ?: ""
        val isAirbender = card?.airbenderEnabled ?: false
        if (isPdErx) {
            trackAiConsultationStarted(consId, "medicine_consultation", "pd", isAirbender)
        } else {
            trackAiConsultationStarted(consId, "CD", "CD", isAirbender)
        }
    }

    /**
     * Two candidates: a "parent - category" string from the snake_case display names when both
     * values exist, then a configured display name that wins whenever it is non-null. The result
     * is empty when attributes are null or neither candidate could be built.
     */
    private fun buildDcCategory(detail: ConsultationDetail): String {
        var dcCategory: String? = null
        val consultation = detail.consultation
        val attributes = consultation?.attributes

        if (attributes != null) {
            val parentCategory = attributes.dcConsultationParentCategory
            val category = attributes.dcConsultationCategory
            if (parentCategory != null && category != null) {
                dcCategory = String.format(
                    "%s - %s",
                    Utils.snakeToDisplayName(parentCategory),
                    Utils.snakeToDisplayName(category)
                )
            }
            // context may be null here if the fragment is detached. The result replaces the
            // formatted value only when it is non-null.
            dcCategory = Utils.buildCategoryDisplayName(
                context,
                DoctorConsultationConfig.requireInstance()
                    .digitalClinicConfiguration.categoryConfig,
                parentCategory,
                category
            ) ?: dcCategory
        }
        return dcCategory ?: ""
    }

    /**
     * Tab positions are fixed: chat at 0, summary at 1 and progress at 2. The setCurrentItem
     * calls, the onPageSelected rule and setupTabViews all rely on this order.
     */
    private fun setupViewPager() {
        tabManager = TabManager()
        tabManager.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                return chatFragment
            }

            override fun getTitle(position: Int): CharSequence {
                return getString(ConsultationR.string.chat_tab_title)
            }
        }, MESSAGE_LIST_FRAG)
        tabManager.addTab(object : TabManager.TabItem {
            override fun getFragment(): Fragment {
                // A new SummaryFragment is built on each getFragment call, with an empty string
                // and the flags false and true as its last arguments.
                return SummaryFragment.newInstance(
                    consultationRoomData.consultationId,
                    consultationRoomData.conversationId,
                    "",
                    false,
                    true
                )
            }

            override fun getTitle(position: Int): CharSequence {
                return getString(ConsultationR.string.summary_tab_title)
            }
        }, SUMMARY_FRAGMENT)
        if (Util.isProgressTabEnabled()) {
            tabManager.addTab(object : TabManager.TabItem {
                override fun getFragment(): Fragment {
                    // The consultation values are read when getFragment is invoked, not when the
                    // tab is added, so they are null if that happens before a detail result
                    // arrives.
                    val data = ChatProgressIntentData(
                        consultationRoomData.consultationId,
                        consultationRoomData.conversationId,
                        consultationDetail?.consultation?.consultationStatus,
                        consultationDetail?.consultation?.type,
                        consultationDetail?.consultation?.attributes?.dcConsultationParentCategory,
                        consultationDetail?.consultation?.attributes?.careRoomEnabled == true
                    )
                    return ChatProgressFragment.newInstance(data)
                }

                override fun getTitle(position: Int): CharSequence {
                    return getString(ConsultationR.string.progress)
                }
            }, "ChatProgressFragment")
        }
        // The pager is shown and the progress container hidden at setup, before any detail has
        // loaded.
        binding.tabViewPager.setVisibility(View.VISIBLE)
        binding.pbContainer.setVisibility(View.GONE)
        chatPagerAdapter = DoctorChatPagerAdapter(childFragmentManager, tabManager)
        binding.tabViewPager.setAdapter(chatPagerAdapter)
        // setupWithViewPager creates the tabs from the adapter, which setupTabViews then needs for
        // getTabAt.
        binding.inclLayoutTab.viewPagerTabLayout.setupWithViewPager(binding.tabViewPager)
        setupTabViews()
        binding.tabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting the chat tab (position 0) on a digital clinic consultation whose eRx
            // status is empty or pending sends the pager to the summary tab. Selecting the summary
            // tab on its own hides the keyboard.
            override fun onPageSelected(position: Int) {
                if ((
                    consultationDetail?.consultation?.type.equals("digital_clinic", true) ||
                        consultationDetail?.consultation?.type.equals(
                            "digital_clinic_extended",
                            true
                        )
                    ) &&
                    (
                        Util.isErxStatusEmpty(
                            consultationDetail?.consultation?.attributes?.erxReviewStatus
                        ) ||
                            Util.isErxStatusPending(consultationDetail?.consultation?.attributes?.erxReviewStatus)
                        ) &&
                    position == 0
                ) {
                    binding.tabViewPager.setCurrentItem(1, true)
                } else if (position == 1) KeyboardUtil.hideKeyboard(
                    context as Context,
                    binding.tabViewPager
                )
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Each tab gets an inflated custom view with a label and an icon. Tabs 0 and 1 are asserted to
     * exist with !!, while tab 2 is optional. The chat label is a fixed "Chat" string, while the
     * other labels come from resources.
     */
    private fun setupTabViews() {
        val layoutInflater = LayoutInflater.from(context)
        val chatTab = layoutInflater.inflate(
            ConsultationR.layout.tab,
            binding.inclLayoutTab.viewPagerTabLayout,
            false
        ) as LinearLayout
        val tabLbl1 = chatTab.findViewById<TextView>(ConsultationR.id.label)
        tabLbl1.text = "Chat"
        val tabIcon1 = chatTab.findViewById<ImageView>(ConsultationR.id.icon)
        tabIcon1.setImageResource(ConsultationR.drawable.chat_tab_icon)
        binding.inclLayoutTab.viewPagerTabLayout.getTabAt(0)!!.setCustomView(chatTab)
        val summaryTab = layoutInflater.inflate(
            ConsultationR.layout.tab,
            binding.inclLayoutTab.viewPagerTabLayout,
            false
        ) as LinearLayout
        val tabLbl2 = summaryTab.findViewById<TextView>(ConsultationR.id.label)
        tabLbl2.setText(R.string.documen_text)
        val tabIcon2 = summaryTab.findViewById<ImageView>(ConsultationR.id.icon)
        tabIcon2.setImageResource(ConsultationR.drawable.summary_tab_icon)
        binding.inclLayoutTab.viewPagerTabLayout.getTabAt(1)!!.setCustomView(summaryTab)
        if (Util.isProgressTabEnabled()) {
            val progressTab = layoutInflater.inflate(
                ConsultationR.layout.tab,
                binding.inclLayoutTab.viewPagerTabLayout,
                false
            ) as LinearLayout
            val tabLbl3 = progressTab.findViewById<TextView>(ConsultationR.id.label)
            tabLbl3.setText(ConsultationR.string.progress)
            val tabIcon3 = progressTab.findViewById<ImageView>(ConsultationR.id.icon)
            tabIcon3.setImageResource(ConsultationR.drawable.selector_chat_progress)
            binding.inclLayoutTab.viewPagerTabLayout.getTabAt(2)?.setCustomView(progressTab)
        }
        // This listener is added after the custom views are set, so it assumes every tab has a
        // custom view. A tab without one makes checkNotNull throw.
        binding.inclLayoutTab.viewPagerTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabLbl = checkNotNull(tab?.customView).findViewById<TextView>(ConsultationR.id.label)
                setSelectedTabColor(tabLbl)
                val imageView = checkNotNull(tab?.customView).findViewById<ImageView>(ConsultationR.id.icon)
                // The icon's selected state lets state-based drawables, such as the progress
                // selector, show a different image.
                imageView.setSelected(true)
                // The progress tab view is tracked only when that tab exists and is at position 2.
                if (Util.isProgressTabEnabled() && tab?.position == 2) {
                    trackChatProgressViewed("medical_records")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabLbl = checkNotNull(tab?.customView).findViewById<TextView>(ConsultationR.id.label)
                setUnselectedTabColor(tabLbl)
                val imageView = checkNotNull(tab?.customView).findViewById<ImageView>(ConsultationR.id.icon)
                imageView.setSelected(false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * onSent runs as soon as sendTextMessageIfNotBlank() returns.
     */
    private fun sendErxExplanation(chatFragment: DoctorChatFragment, explanation: String, onSent: (() -> Unit)?) {
        Timber.d("[ErxExplanation] eRx confirmed by Peldavik server (history) — now sending explanation message")
        chatFragment.sendTextMessageIfNotBlank(explanation)
        // onSent is called whether or not a message was sent, so callers waiting on it are always
        // released.
        onSent?.invoke()
    }

    private fun registerFragmentCallbacks() {
        // Registers an empty callbacks object without recursion, so it observes only this
        // fragment's direct children and reacts to no events.
        if (childFragmentManager != null) childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {},
            false
        )
    }

    /**
     * A null acquirer returns early and changes neither card. Otherwise the generative AI flag for
     * the consultation type chooses between the plain ID card and the expandable card.
     */
    private fun showIdCard(patientAttributes: PrescriptionAcquirer?) {
        if (patientAttributes == null) return

        if (!isPrescriptionEnabled()) {
            binding.idCard.bindPatient(patientAttributes)
            binding.idCard.setVisibility(View.VISIBLE)
        } else {
            showAidaIdCard(patientAttributes)
        }
    }

    /**
     * Before a detail arrives, the type is checked as an empty string. A missing prescription
     * config counts as disabled.
     */
    private fun isPrescriptionEnabled(): Boolean {
        val isPrescriptionEnabled = Prescription.prescriptionConfig?.isGenerativeAiEnabledFor(
            consultationDetail?.consultation?.type ?: ""
        ) ?: false
        return isPrescriptionEnabled
    }


    private fun showAidaIdCard(patientAttributes: PrescriptionAcquirer) {
        binding.aidaIdCard.visibility = View.VISIBLE

        (binding.bottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.topToBottom = ConsultationR.id.aidaIdCard
        }.also { binding.bottomLinearLayout.layoutParams = it }

        // Reads the patient field, which updatePatientInfo sets before it calls showIdCard.
        binding.patientsName.text = patient?.name
        // With continuous care enabled, the package category replaces the gender and age pills,
        // and the pills are not filled.
        if (Utils.isContinuousCareEnabled(requireContext())) {
            showDcPackageInfo()
            return
        }

        showPatientGenderAndAge(patientAttributes)
    }

    private fun showDcPackageInfo() {
        binding.patientsGenderAge.visibility = View.GONE
        binding.patientsDcPackage.visibility = View.VISIBLE
        // dcCategory is empty when no consultation card has been bound or no category could be
        // built.
        binding.patientsDcPackage.text = dcCategory
    }

    private fun showPatientGenderAndAge(patientAttributes: PrescriptionAcquirer?) {
        // A null patient gives an empty age, which hides the age pill.
        val age = patient?.let { DCDateUtil.getPatientAge(it) } ?: ""
        var gender = Utils.getLocalizedGender(requireContext(), patient?.gender)


        binding.patientsGenderPill.text = gender
        binding.patientsGenderPill.visibility = if (gender.isBlank()) View.GONE else View.VISIBLE
        // For example, an age of "34" becomes "34" followed by a space and the localized years
        // string.
        val agePrefix = if (age.isNotBlank()) age + " " + ContextCompat.getString(requireContext(), PrescriptionR.string.years) else ""
        binding.patientsAgePill.text = agePrefix
        binding.patientsAgePill.visibility = if (age.isNotBlank()) View.VISIBLE else View.GONE

        // The "more" label is only ever shown here, when a patient exists but the acquirer has no
        // details. Nothing in this method hides it again.
        if (patient != null && Utils.isAcquirerEmpty(patientAttributes)) {
            binding.moreText.visibility = View.VISIBLE
            binding.moreText.text = getString(ConsultationR.string.more)
        }
    }


    /**
     * Returns early without a patient, which leaves the toolbar, acquirer and ID card unchanged.
     * The patient field must be set before showIdCard, because the card reads the name from it.
     */
    private fun updatePatientInfo(detail: ConsultationDetail?) {
        if (detail == null || detail.patient == null) return
        patient = detail.patient
        consultationDetailToolbarListener?.setToolbarTitle(patient?.name)
        val attributes = detail.consultation?.attributes
        val acquirer = patient?.toPrescriptionAcquirer()
        if (acquirer != null) {
            // Registers the acquirer with the prescription module before the card is shown and
            // before the EventBus post.
            Prescription.setAcquirer(acquirer)
        }
        showIdCard(acquirer)
        EventBus.getDefault().post(acquirer)
    }

    private fun setUnselectedTabColor(tabLabel: TextView) {
        setTabTextColor(tabLabel, MaduraR.color.transparent_white)
    }

    private fun setSelectedTabColor(tabLabel: TextView) {
        setTabTextColor(tabLabel, MaduraR.color.white)
    }

    /**
     * The color is resolved on each call through the current context, so this needs an attached
     * fragment.
     */
    private fun setTabTextColor(tabLabel: TextView, colorResId: Int) {
        val context = requireContext()
        val color = ResourceUtil.getColor(context, colorResId)
        tabLabel.setTextColor(color)
    }

    /**
     * Built once and cached in patientDetail. When the first note has an id, that id is passed
     * together with the flag true; otherwise null and false are passed. Every call still replaces
     * the container with the cached fragment, collapses the detail layouts and resets the dropdown
     * state so the next tap expands them.
     */
    private fun showPatientDetail(
        doctorNotes: List<DoctorNote>?,
        formGroupSubmissionExternalId: String?
    ) {
        if (patientDetail == null) {
            val formExternalId = formGroupSubmissionExternalId ?: ""
            if (doctorNotes == null || doctorNotes.isEmpty() || doctorNotes[0] == null) {
                patientDetail = PatientDetailFragment.newInstance(
                    consultationRoomData.consultationId,
                    "consultationDetailFragment", null, false, formExternalId,
                    treatmentBenefits,
                    dcCategory,
                    null
                )
            } else {
                patientDetail = PatientDetailFragment.newInstance(
                    consultationRoomData.consultationId,
                    "consultationDetailFragment",
                    doctorNotes[0]?.noteId, true, formExternalId,
                    treatmentBenefits,
                    dcCategory,
                    null
                )
            }
        }

        val transaction = childFragmentManager.beginTransaction()
        // The local shadows the field, giving a non-null value for the transaction.
        val patientDetail = this.patientDetail ?: return
        transaction
            .replace(ConsultationR.id.fragmentPatientDetail, patientDetail)
            .commit()
        binding.patientDetailLayouts.setVisibility(View.GONE)
        isDropdownClicked = false
    }

    /**
     * The only public entry point here. It needs an attached view, because requireView throws
     * otherwise. Success picks the thanks message on a black background, and failure picks the
     * error message on a red one.
     */
    fun showFeedbackSnackbar(success: Boolean) {
        val (message, bgColor) = if (success) {
            Pair(getString(ConsultationR.string.thanks_for_your_feedback), ConsultationR.drawable.snackbar_black_background)
        } else {
            Pair(
                getString(ConsultationR.string.smtg_went_wrong),
                ConsultationR.drawable.snackbar_background_red
            )
        }

        Util.makeColoredSnackbar(
            requireView(), message, bgColor, Color.WHITE,
        ).show()
    }

    /**
     * Skips empty sections and separates the others with blank lines. For example, symptoms
     * "cough", diagnosis null and advice "rest" give "Symptoms : \n cough\n\nAdvice : \n
     * rest\n\n". When all three are empty, the result is "".
     */
    private fun buildDoctorNoteText(
        symptoms: String?,
        diagnosis: String?,
        advice: String?
    ): String {
        var result = ""
        if (!TextUtils.isEmpty(symptoms)) {
            result += "Symptoms : \n $symptoms\n\n"
        }
        if (!TextUtils.isEmpty(diagnosis)) {
            result += "Possible Diagnosis : \n $diagnosis\n\n"
        }
        if (!TextUtils.isEmpty(advice)) {
            result += "Advice : \n $advice\n\n"
        }
        return result
    }

    private fun setupAidaCardClick() {
        // The listener is attached only when generative AI is enabled for the type, the same case
        // in which the expandable card is shown.
        binding.aidaIdCard.setOnClickListener { togglePatientDetailDropdown(it) }
    }

    /**
     * Flips the visibility of the detail layouts on each tap. showPatientDetail resets the flag,
     * so after that the next tap expands them.
     */
    private fun togglePatientDetailDropdown(view: View) {
        isDropdownClicked = !isDropdownClicked
        binding.patientDetailLayouts.visibility = if (isDropdownClicked) View.VISIBLE else View.GONE
    }

    /**
     * Sends nothing when symptoms, diagnosis and advice are all empty. A note with an id sends the
     * raw symptoms text (empty if null), and one without an id sends the formatted summary built
     * by buildDoctorNoteText.
     */
    override fun onDoctorNoteEdited(doctorNote: DoctorNote, revisionCount: Int) {
        val chatFragment = getChatFragment()
        if (chatFragment == null) {
            Timber.e("ChatFragment is NOT available")
            return
        }
        if (TextUtils.isEmpty(doctorNote.symptoms) && TextUtils.isEmpty(doctorNote.diagnosis) && TextUtils.isEmpty(
                doctorNote.advice
            )
        ) return
        val symptoms = doctorNote.symptoms
        val diagnosis = doctorNote.diagnosis
        val advice = doctorNote.advice
        val msgNotes = buildDoctorNoteText(symptoms, diagnosis, advice)
        if (doctorNote.noteId != null) {
            chatFragment.sendDoctorNotes(symptoms.orEmpty(), doctorNote, revisionCount)
        } else {
            chatFragment.sendDoctorNotes(msgNotes, doctorNote, revisionCount)
        }
    }

    /**
     * These callbacks are left empty in this view, so follow-ups, fees, test, lab, assessment,
     * JSON and referral events are dropped here.
     */
    override fun onConsultationDetailUpdated(detail: ConsultationDetail?) {}
    override fun onFollowUpSelected(followUp: FollowUp?) {}
    override fun onPvtFeeUpdated(fee: PvtPracticeConsultationFee?, revisionCount: Long) {}
    /**
     * A null letter is logged and dropped. Otherwise the letter is forwarded with its revision
     * count.
     */
    override fun onRestLetterGenerated(letter: RestLetter?, revisionCount: Int) {
        if (letter == null) {
            Timber.e("Failed to submit rest recommendation. Cause: restLatter = null")
            return
        }
        val chatFragment = getChatFragment()
        if (chatFragment == null) {
            Timber.e("ChatFragment is NOT available")
            return
        }
        chatFragment.sendRestRecommendation(letter, revisionCount)
    }

    override fun onTestProcedureRecommended(recommendation: TestProcedureRecommendation?) {}
    override fun onLabTestReferred(info: LabTestReferralInfo?, doctorId: String) {}
    override fun onHealthAssessmentRequested(request: HealthAssessmentRequest?) {}

    override fun onPrescriptionJsonReceived(prescriptionJsonArray: JSONArray?) {}

    override fun onDoctorReferralCreated(referral: DoctorReferral?) {}

    /**
     * Unlike onSubmitNotesWithPrescription, this sends the explanation at once, without waiting
     * for a prescription to be sent first.
     */
    override fun showErxExplanation(text: String) {
        Timber.d("[ErxExplanation] HistoryConsultationDetailFragment: sending erx explanation message, textLength=${text.length}")
        val chatFragment = getChatFragment()
        if (chatFragment == null) {
            Timber.e("ChatFragment is NOT available")
            return
        }
        chatFragment.sendTextMessageIfNotBlank(text)
    }

    /**
     * With an empty list, nothing is sent and onSent is never called. list.toList() passes the
     * chat fragment a separate list.
     */
    override fun onPrescriptionSubmitted(list: List<PrescriptionInfo>, revisionCount: Int, onSent: (() -> Unit)?) {
        val chatFragment = getChatFragment()
        if (chatFragment == null) {
            Timber.e("ChatFragment is NOT available")
            return
        }
        if (list.isNotEmpty()) {
            chatFragment.sendPrescription(list.toList(), revisionCount, onSent)
        }
    }

    /**
     * The explanation is sent from the callback of sendPrescription, after the prescription is
     * sent, and onSent runs only after that. With an empty list, neither message goes out and
     * onSent is never called.
     */
    override fun onSubmitNotesWithPrescription(
        list: List<PrescriptionInfo>,
        revisionCount: Int,
        erxExplanationText: String,
        onSent: (() -> Unit)?,
    ) {
        Timber.d("[ErxExplanation] HistoryConsultationDetailFragment: sending prescription with chained erx explanation, revisedVersion=$revisionCount")
        val chatFragment = getChatFragment()
        if (chatFragment == null) {
            Timber.e("ChatFragment is NOT available")
            return
        }
        if (list.isNotEmpty()) {
            chatFragment.sendPrescription(list.toList(), revisionCount) {
                sendErxExplanation(chatFragment, erxExplanationText, onSent)
            }
        }
    }

    /**
     * A null note text and a null conversation id are replaced with empty strings before the
     * recommendation is sent to the chat fragment.
     */
    override fun onNotesSubmitted(
        consultationId: String,
        productList: List<PrescriptionInfo>,
        noteText: String?,
        revisionCount: Int
    ) {
        val chatFragment = getChatFragment()
        if (chatFragment == null) {
            Timber.e("ChatFragment is NOT available")
            return
        }
        chatFragment.sendProductRecommendation(
            consultationId,
            consultationRoomData.conversationId ?: "",
            noteText ?: "",
            productList.toList(),
            revisionCount
        )
    }

    /**
     * Tags under which the chat and summary tabs are added to the TabManager. The progress tab
     * uses its own literal tag.
     */
    companion object {
        const val MESSAGE_LIST_FRAG: String = "message_list"
        const val SUMMARY_FRAGMENT: String = "summaryFragment"
    }
}
