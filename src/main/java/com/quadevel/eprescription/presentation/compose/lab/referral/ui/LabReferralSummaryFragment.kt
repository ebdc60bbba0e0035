/*
 * Shows the lab referral cart for one consultation and lets the user review, remove and submit its
 * items with a free-text note. onAttach obtains LabReferralMainViewModel, and onViewCreated builds
 * the screen, registers an observer on the view model's referral entities and asks it to fetch
 * them by the host activity's consultation id. The same fetch runs again on every onResume. Each
 * emission is de-duplicated into SummaryListAdapter, whose click callbacks open an item's detail
 * or delete it and then notify the cart listener. Several methods use a plain cast on the host, so
 * it is expected to be LabReferralActivity.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentLabReferralSummaryBinding
import com.quadevel.eprescription.presentation.compose.PatientDetailFragment
import com.quadevel.eprescription.presentation.compose.lab.referral.UpdateCartListener
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.SummaryListAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralEntity
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralMainViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralViewModelFactory
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber

class LabReferralSummaryFragment : BaseFragment(),
    SummaryListAdapter.SummaryItemClickListener, PatientDetailFragment.ButtonClickListener {

    private var _binding: FragmentLabReferralSummaryBinding? = null
    /**
     * Non-null accessor for the view binding; it throws if read before onCreateView has set
     * _binding.
     */
    private val binding get() = _binding!!

    /**
     * These getters read the arguments bundle on every access and yield null when there are no
     * arguments or the key is absent.
     */
    private val patientName get() = arguments?.getString(PATIENT_NAME)
    private val consultationId get() = arguments?.getString(CONSULTATION_ID)
    private val primaryDiagnosis get() = arguments?.getString(PRIMARY_DIAGNOSIS)
    private val primaryDiagnosisId get() = arguments?.getString(PRIMARY_DIAGNOSIS_ID)
    private lateinit var summaryListAdapter: SummaryListAdapter
    /**
     * Set by newInstance, or taken from the host in onAttach when the fragment was recreated;
     * notified after each delete.
     */
    private var updateCartListener: UpdateCartListener? = null
    /**
     * Starts false, so the patient detail panel is hidden until the name row is first tapped.
     */
    private var isDropdownClicked = false

    private var referralViewModel: LabReferralMainViewModel? = null
    private var patientDetail: PatientDetailFragment? = null

    companion object {
        private const val PATIENT_NAME = "patient_name"
        private const val PATIENT_DESCRIPTION = "patient_description"
        private const val CONSULTATION_ID = "consultation_id"
        private const val PRIMARY_DIAGNOSIS = "primary_diagnosis"
        private const val PRIMARY_DIAGNOSIS_ID = "primary_diagnosis_id"

        fun newInstance(
            updateCartListener: UpdateCartListener,
            patientName: String?,
            patientDescription: String?,
            consultationId: String?,
            primaryDiagnosis: String?,
            primaryDiagnosisId: String?
        ): LabReferralSummaryFragment {
            // The values go in the arguments, so a fragment the system recreates keeps them. The
            // listener cannot; onAttach takes the host in its place.
            val fragment = LabReferralSummaryFragment()
            fragment.updateCartListener = updateCartListener
            fragment.arguments = bundleOf(
                PATIENT_NAME to patientName,
                PATIENT_DESCRIPTION to patientDescription,
                CONSULTATION_ID to consultationId,
                PRIMARY_DIAGNOSIS to primaryDiagnosis,
                PRIMARY_DIAGNOSIS_ID to primaryDiagnosisId
            )
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLabReferralSummaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is used only when newInstance gave no listener; `as?` leaves it null if the
        // host does not implement UpdateCartListener.
        if (updateCartListener == null) updateCartListener = context as? UpdateCartListener
        // The view model is scoped to this fragment; if there is no activity or application it
        // stays null, and every later `?.` call on it does nothing.
        activity?.application?.let { app ->
            referralViewModel = ViewModelProvider(
                this,
                LabReferralViewModelFactory(app)
            )[LabReferralMainViewModel::class.java]
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? LabReferralActivity)?.setBottomCardVisibility(View.GONE)
        // The list is refreshed each time the fragment returns to the foreground, so on first
        // display it is fetched here and in onViewCreated.
        loadReferralItems()
    }

    override fun onStop() {
        super.onStop()
        (activity as? LabReferralActivity)?.setBottomCardVisibility(View.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? LabReferralActivity)?.setBottomCardVisibility(View.GONE)
        // The adapter must exist before the observer is registered, because the observer writes
        // into it.
        setupInitialUi()
        setupRecyclerView()
        observeReferralItems()
        loadReferralItems()
        setupClickListeners()
    }

    private fun setupRecyclerView() {
        context?.let {
            // RecyclerView may skip re-measuring itself when the adapter's contents change.
            binding.itemRcView.setHasFixedSize(true)
            binding.itemRcView.layoutManager = LinearLayoutManager(it)
            // The adapter starts empty; observeReferralItems fills it.
            summaryListAdapter = SummaryListAdapter(ArrayList(), this)
            binding.itemRcView.adapter = summaryListAdapter
        }
    }

    private fun setupInitialUi() {

        val sharedPreferences = activity?.getSharedPreferences(
            context?.getString(R.string.lab_test_referral_file_key),
            Context.MODE_PRIVATE
        )

        // The notes key comes from the activity's consultationId, not the consultation id in this
        // fragment's arguments.
        val notesKey = LabReferralActivity.buildNotesKey(
            (activity as LabReferralActivity).consultationId
        )
        // One editor is reused for every keystroke; apply writes to disk asynchronously.
        val editor = sharedPreferences?.edit()

        binding.patientsName.setText(patientName ?: "")
        // Saved notes are restored before the watcher is added, so restoring them does not trigger
        // a write.
        binding.notesInputET.setText(
            sharedPreferences?.getString(notesKey, "") ?: ""
        )
        // Notes are saved per consultation while they are typed
        binding.notesInputET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                editor?.putString(notesKey, s?.toString())
                editor?.apply()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        setupPatientDetail()

        // The banner appears only for a non-null, non-empty diagnosis.
        if (!primaryDiagnosis.isNullOrEmpty()) {
            showPossibleDiagnosisBanner()
        }
    }

    private fun setupPatientDetail() {
        // Created once per fragment instance and reused when this runs again.
        if (patientDetail == null) {
            patientDetail = PatientDetailFragment.newInstance(
                consultationId ?: "",
                "consultationDetailFragment",
                null, false, null, null, null, null
            )
        }
        patientDetail?.setButtonClickListener(this)
        // Committing a transaction after the state is saved throws IllegalStateException, so the
        // panel is not attached in that case.
        if (!isStateSaved) {
            childFragmentManager.beginTransaction().apply {
                patientDetail?.let {
                    replace(R.id.fragmentPatientDetail, it).commit()
                    // The panel starts hidden; setupPatientNameClick toggles it.
                    binding.fragmentPatientDetail.visibility = View.GONE
                }
            }
        }
    }

    private fun observeReferralItems() {
        // Tied to the view lifecycle, so delivery stops when the view is destroyed and resumes on
        // the new view.
        referralViewModel?.labReferralEntity?.observe(viewLifecycleOwner) { referralEntities ->
            if (referralEntities != null) {
                // LinkedHashSet drops entries that are equal by equals/hashCode and keeps
                // first-seen order, e.g. [A, B, A] becomes [A, B].
                val distinctSet = LinkedHashSet(referralEntities)
                val distinctItems = distinctSet.toMutableList()
                with(summaryListAdapter) {
                    replaceItems(distinctItems)
                }
                // joinToString separates with ", ", so package ids 3 and 7 give "3, 7"; a null
                // packageId becomes "null".
                val productIds = distinctItems.joinToString { it.packageId.toString() }
                // Tests are named by testName and packages by packageName, in the same order as
                // the ids.
                val productNames =
                    distinctItems.map { if (it.isTest) it.testName else it.packageName }
                        .joinToString()
                // The event is tracked on every emission, including an empty list, which sends
                // empty strings.
                trackCartView(productIds, productNames)
                // The submit button is enabled only while there is at least one item.
                if (!distinctItems.isNullOrEmpty()) {
                    binding.emptyComposeView.isGone = true
                    binding.addSummary.isEnabled = true
                } else {
                    showEmptyView()
                }
            }
        }
    }

    private fun showPossibleDiagnosisBanner() {
        // The string resource is formatted with the diagnosis and then parsed as HTML, so markup
        // in the resource is rendered.
        binding.possibleDiagnosisBannerTitle.text = Html.fromHtml(
            getString(R.string.possible_diagnosis_review_banner_title, primaryDiagnosis),
            Html.FROM_HTML_MODE_LEGACY
        )
        binding.possibleDiagnosisBanner.visibility = View.VISIBLE
    }

    private fun setupClickListeners() {
        setupPatientNameClick()
        // This consumes taps so they do not reach views behind the summary.
        binding.summaryParent.setOnClickListener {
            //this is empty click listener to avoid further click on background
        }
        binding.addItemText.setOnClickListener {
            (activity as? LabReferralActivity)?.loadData()
        }
        // The note is handed to the view model, and the activity finishes as soon as that call
        // returns.
        binding.addSummary.setOnClickListener {
            referralViewModel?.saveLabReferralNotes(
                (activity as LabReferralActivity).consultationId,
                (activity as LabReferralActivity).patientId,
                binding.notesInputET.text.toString()
            )
            activity?.finish()
        }
    }

    private fun setupPatientNameClick() {
        binding.patientNameConstraintLayout.setOnClickListener {
            isDropdownClicked = !isDropdownClicked
            binding.fragmentPatientDetail.visibility =
                if (isDropdownClicked) View.VISIBLE else View.GONE
        }
    }

    /**
     * Submitting is disabled and a Compose empty-state view replaces the list.
     */
    private fun showEmptyView() {
        binding.emptyComposeView.isVisible = true
        binding.addSummary.isEnabled = false
        binding.emptyComposeView.setContent {
            EmptyLabReferralView(
                getString(R.string.referral_is_empty_title),
                getString(R.string.referral_is_empty_description),
                R.drawable.empty_lab_referral_image
            )
        }
    }

    /**
     * The keyboard is hidden first; the detail opens only when the entity has a packageId, for
     * tests as well as packages.
     */
    override fun onItemClicked(labReferralEntity: LabReferralEntity, position: Int) {
        activity?.let {
            KeyboardUtil.hideKeyboard(it, binding.itemRcView)
        }
        labReferralEntity.packageId?.let {
            (activity as? LabReferralActivity)?.showPackageOrTestDetail(
                it, true, labReferralEntity.isRecommended, position, null
            )
        }
    }

    /**
     * The local consultationId is the activity's value; when it is null nothing is removed and no
     * listener is notified.
     */
    override fun onDeleteClicked(labReferralEntity: LabReferralEntity, position: Int) {
        activity?.let {
            KeyboardUtil.hideKeyboard(it, binding.itemRcView)
        }
        val consultationId = (activity as LabReferralActivity).consultationId
        consultationId?.let {
            // Tests are removed by ivTestId and packages by packageId; a null id skips the
            // removal.
            if (labReferralEntity.isTest) {
                labReferralEntity.ivTestId?.let { testId ->
                    referralViewModel?.removeTestById(
                        it,
                        testId
                    )
                }
            } else {
                labReferralEntity.packageId?.let { packageId ->
                    referralViewModel?.removePackageById(
                        it, packageId
                    )
                }
            }
            // The cart listener is notified even when a null id skipped the removal.
            updateCartListener?.onCartUpdated(false, true)
        }
    }

    /**
     * This is required by PatientDetailFragment.ButtonClickListener; button clicks from the
     * patient detail do nothing here.
     */
    override fun onButtonClick() {
    }

    private fun trackCartView(productIds: String, productName: String) {
        val eventMap = HashMap<String, Any>()
        eventMap.put("product_id", productIds)
        eventMap.put("product_name", productName)
        // A missing diagnosis id or name is sent as an empty string.
        eventMap.put("icd-10 code", primaryDiagnosisId.orEmpty())
        eventMap.put("icd-10 name", primaryDiagnosis.orEmpty())
        eventMap.put("doctor_speciality", (activity as LabReferralActivity).doctorSpeciality.orEmpty())
        // The event goes only to the CleverTap plugin.
        Nias.trackNamedEvent(
            "lab_referral_cart_view",
            eventMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
        Timber.tag("LAB_REF_LOG")
            .w("lab_referral_cart_view :" + " product: " + productName + "  ")
    }

    /**
     * Results arrive through the observer set in observeReferralItems; nothing is fetched when the
     * activity's consultationId is null.
     */
    fun loadReferralItems() {
        (activity as LabReferralActivity).consultationId?.let {
            referralViewModel?.fetchByConsultationId(
                it
            )
        }
    }

}
