/*
 * Shows the details of one lab package or single test and lets the user add it to, or remove it
 * from, a consultation's referral cart. When the view is created the fragment reads its arguments,
 * asks PackageViewModel for the details, observes the response, and binds it either as a package
 * with a test list or as an individual test. The add button then branches on the shared fields
 * isTest, packageDetails and isItemAdded. It checks the cart for overlap on an IO coroutine,
 * writes through LabReferralMainViewModel, and notifies the host, the item listener and analytics.
 * A ComposeView added to the root hosts a bottom sheet that opens when showTestDescSheet is set.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentPackageTestDetailBinding
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.UpdateCartListener
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.TestAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.getSLA
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.PackageDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.TestDetailApiModel
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose.TestDescriptionBottomSheetContent
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralMainViewModel
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.PackageViewModel
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class PackageOrTestDetailFragment : Fragment() {

    /**
     * Read from the arguments; when it is null, loadPackageDetails sends no request.
     */
    private var packageOrTestId: String? = null
    /**
     * Assigned only by bindPackageDetails in a matched case, so add clicks do nothing until a
     * response has been bound successfully.
     */
    private var packageDetails: PackageDetails? = null
    /**
     * True only when the response was bound as an individual test; onAddClicked uses it to choose
     * between the test path and the package path.
     */
    private var isTest = false
    private var updateCartListener: UpdateCartListener? = null
    private val TAG = PackageOrTestDetailFragment::class.java.simpleName
    /**
     * Starts from the arguments and is flipped locally after each add or remove; refreshItemState
     * draws the button from it.
     */
    private var isItemAdded: Boolean = false
    /**
     * Built directly from the application in onAttach; it handles the cart lookups, additions and
     * removals.
     */
    private var referralViewModel: LabReferralMainViewModel? = null
    /**
     * Stays null when the repository cannot be provided, and then loading and observing are both
     * skipped.
     */
    private var viewModel: PackageViewModel? = null
    /**
     * Assigned only by newInstance and not kept in the arguments bundle.
     */
    private var itemActionListener: ItemActionListener? = null
    private var isRecommended: Boolean = false
    /**
     * Compose state read inside setContent, so changing it shows or hides the bottom sheet.
     */
    private val showTestDescSheet = mutableStateOf(false)
    /**
     * Sheet texts, written by onTestDetailClicked before the flag is raised so the sheet opens
     * with the new values.
     */
    private var testDescName: String = ""
    private var testDescDesc: String = ""

    /**
     * A negative value means no list position, and notifyItemActionListener then skips the item
     * listener callbacks.
     */
    private var position: Int = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // View models are created only when the activity and its application are available.
        activity?.application?.let { app ->
            referralViewModel = LabReferralMainViewModel(app)
            val repository = Injection.provideRecommendationRepositoryWithContext(context)
            repository?.let {
                viewModel = ViewModelProvider(
                    this,
                    RecommendationViewModelFactory(it)
                ).get(PackageViewModel::class.java)
            }
        }
    }

    private var _binding: FragmentPackageTestDetailBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPackageTestDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not held by the fragment.
        _binding = null
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachUpdateCartListener()

        // Must run before loading, because loading needs the id, and before setupClickListeners,
        // whose refreshItemState reads isItemAdded.
        readArguments()
        loadPackageDetails()
        observePackageDetails()
        setupClickListeners()

        (view as? ViewGroup)?.let { group ->
            val composeView = ComposeView(requireContext()).apply {
                // Ties disposal of the composition to the view tree's lifecycle, so the sheet goes
                // away along with the fragment's view.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    if (showTestDescSheet.value) {
                        ModalBottomSheet(
                            containerColor = colorResource(id = R.color.white),
                            onDismissRequest = { hideTestDescSheet() },
                        ) {
                            TestDescriptionBottomSheetContent(
                                testName = testDescName,
                                testDesc = testDescDesc
                            )
                        }
                    }
                }
            }
            // Appended as the last child of the root; if the root is not a ViewGroup, there is no
            // sheet host and onTestDetailClicked has no visible effect.
            group.addView(composeView)
        }
    }

    private fun attachUpdateCartListener() {
        if (activity is UpdateCartListener) {
            updateCartListener = activity as UpdateCartListener
        }
    }

    private fun loadPackageDetails() {
        packageOrTestId?.let { id ->
            viewModel?.loadPackageDetail(id)
        }
    }

    private fun observePackageDetails() {
        // Only the statuses "loading", "success" and "error" are handled; any other status leaves
        // the UI unchanged.
        viewModel?.packageDetailResponse?.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                "loading" -> showLoading()

                "success" -> {
                    hideLoading()
                    // A success that carries no data is treated as an error.
                    val data = result.data as PackageDetails?
                    if (data != null) bindPackageDetails(data) else showErrorState()
                }

                "error" -> {
                    hideLoading()
                    showErrorState()
                }
            }
        }
    }

    private fun hideLoading() {
        binding.shimmerLoadingIndicator.hide()
        binding.packageContainer.visibility = View.VISIBLE
    }

    private fun setupClickListeners() {
        refreshItemState()
        binding.btnAdd.run {
            // The add button is hidden when the host is LabTestReferralActivity.
            visibility = if (activity is LabTestReferralActivity) View.GONE else View.VISIBLE
        }
        binding.errorViewContainer.btnTryAgain.setOnClickListener { onRetryClicked(it) }
        binding.btnAdd.setOnClickListener { onAddClicked(it) }
    }

    /**
     * With no bound details nothing happens. Both paths read the consultation id from the host
     * cast as LabReferralActivity and do nothing when it is null. When the item is not yet added,
     * the matching overlap check runs; otherwise the item is removed at once. Tests are keyed by
     * the first test's externalId and packages by the package's externalId.
     */
    private fun onAddClicked(view: View) {
        var testId: String? = packageDetails?.tests?.firstOrNull()?.externalId
        packageDetails?.let {
            if (isTest && !it.tests.isNullOrEmpty()) {
                val consultationId = (activity as LabReferralActivity).consultationId
                if (consultationId != null) {
                    if (!isItemAdded) {
                        checkIfCommonTestExistsForTestAndAdd(consultationId, testId)
                    } else {
                        // Flipped before notifying so that the listener callback and the button
                        // refresh reflect the removal.
                        isItemAdded = !isItemAdded
                        notifyItemActionListener()
                        referralViewModel?.removeTestById(
                            consultationId,
                            packageDetails?.tests?.get(0)?.externalId ?: ""
                        )
                        updateCartListener?.onCartUpdated(false)
                    }
                }
            } else {
                val consultationId = (activity as LabReferralActivity).consultationId
                if (consultationId != null) {
                    if (!isItemAdded) {
                        checkIfCommonTestExistsForPackageAndAdd(consultationId, it)
                    } else {
                        isItemAdded = !isItemAdded
                        notifyItemActionListener()
                        referralViewModel?.removePackageById(consultationId, it.externalId ?: "")
                        updateCartListener?.onCartUpdated(false)
                    }
                }
            }
        }
    }

    /**
     * The button stays disabled while the lookup runs, which blocks repeated taps from starting
     * duplicate checks. The lookup passes the package's test ids as one comma-joined string, for
     * example "A,B" for tests A and B, with a null test id and a false flag. If the view model is
     * null, the result counts as no overlap. On no overlap the package is added and the cart
     * listener, item listener and analytics are notified; on overlap a snackbar is shown instead.
     */
    private fun checkIfCommonTestExistsForPackageAndAdd(
        consultationId: String,
        packageDetail: PackageDetails
    ) {

        binding.btnAdd.isEnabled = false
        // Launched in the view lifecycle's scope, which is cancelled when the view is destroyed,
        // before the main-thread block can touch the binding.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            val haveCommonsTests =
                referralViewModel?.existsInCart(consultationId, null,
                    packageDetail.tests?.joinToString(",") { it.externalId.toString() }, false) ?: false

            withContext(Dispatchers.Main) {
                binding.btnAdd.isEnabled = true

                if (!haveCommonsTests) {
                    isItemAdded = !isItemAdded
                    notifyItemActionListener()
                    referralViewModel?.addPackageDetails(
                        consultationId = consultationId,
                        packageDetail,
                        isRecommended = isRecommended)
                    updateCartListener?.onCartUpdated(true)
                    trackCartAddEvent(packageDetails?.externalId ?: "", packageDetails?.packageDetail?.name ?: "", false)
                } else {
                    (activity as LabReferralActivity).showAlreadyPresentSnackbar()
                }
            }
        }

    }

    /**
     * Same flow as the package check, but the lookup passes the single test id with the flag set
     * to true. The add call also passes the full package details, and analytics records the
     * package id together with the first test's name.
     */
    private fun checkIfCommonTestExistsForTestAndAdd(consultationId: String, externalId: String?) {

        binding.btnAdd.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {

            val haveCommonsTests =
                referralViewModel?.existsInCart(consultationId, externalId, null, true) ?: false

            withContext(Dispatchers.Main) {
                binding.btnAdd.isEnabled = true

                if (!haveCommonsTests) {
                    isItemAdded = !isItemAdded
                    notifyItemActionListener()
                    referralViewModel?.addTestWithPackage(consultationId, packageDetails?.tests?.get(0), packageDetails,
                        isRecommended = isRecommended)
                    updateCartListener?.onCartUpdated(true)
                    trackCartAddEvent(packageDetails?.externalId ?: "", packageDetails?.tests?.get(0)?.testDetails?.name ?: "", true)
                } else {
                    (activity as LabReferralActivity).showAlreadyPresentSnackbar()
                }
            }
        }

    }

    /**
     * Builds the properties of the cart-add event, turning missing diagnosis or speciality values
     * into empty strings. The event is sent only to the CleverTap plugin.
     */
    private fun trackCartAddEvent(externalId: String, name: String, isTest: Boolean) {
        val eventMap = HashMap<String, Any>()
        eventMap["product_id"] = externalId
        eventMap["product_name"] = name
        eventMap["product_type"] = if(isTest) "Test" else "Package"
        eventMap["icd-10 code"] = (activity as LabReferralActivity).primaryDiagnosis ?: ""
        eventMap["icd-10 name"] = (activity as LabReferralActivity).primaryDiagnosisName?: ""
        eventMap["doctor_speciality"] = (activity as LabReferralActivity).doctorSpeciality ?: ""
        Nias.trackNamedEvent(
            "lab_referral_cart_add",
            eventMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Hides the error view before reloading; a later loading status then hides the container again
     * while the shimmer runs.
     */
    private fun onRetryClicked(view: View) {
        showPackageContainer()
        loadPackageDetails()
    }

    private fun showPackageContainer(){
        binding.errorContainer.visibility = View.GONE
        binding.packageContainer.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        binding.errorContainer.visibility = View.VISIBLE
        binding.packageContainer.visibility = View.GONE
    }

    /**
     * Missing arguments fall back to no id, not added, position -1 and not recommended.
     */
    private fun readArguments() {
        arguments?.let {
            packageOrTestId = it.getString(PACKAGE_OR_TEST_ID)
            isItemAdded = it.getBoolean(IS_ITEM_ADDED, false)
            position = it.getInt(ITEM_POSITION, -1)
            isRecommended = it.getBoolean(IS_RECOMMENDED, false)
        }
    }

    private fun showLoading() {
        binding.shimmerLoadingIndicator.show()
        binding.packageContainer.visibility = View.GONE
    }

    /**
     * Cases are checked in order. First, an inventoryType matching a configured non-lab key is
     * bound as a list. Next, a testsCount above 1 is bound as a package. Then exactly one count
     * with a non-empty tests list is bound as an individual test. Everything else shows the error
     * view. For example, a testsCount of 1 with an empty tests list ends in the error state, and
     * packageDetails stays unset.
     */
    private fun bindPackageDetails(packageDetails: PackageDetails) {
        val nonLabServices: MutableMap<String, Boolean> = HashMap()

        val items = PrescriptionConfig.getInstance().nonLabTestListConfigs
        items?.let {
            for (item in it) {
                // Entries with null keys are skipped, so only real keys can match inventoryType.
                if (item.key != null) {
                    nonLabServices[item.key!!] = true
                }
            }
        }

        if (nonLabServices.containsKey(packageDetails.inventoryType)) {

            bindTestList(packageDetails)

            isTest = false
            this.packageDetails = packageDetails
            val title = getString(R.string.package_detail_toolbar)
            setToolbarTitle(title)

        } else if (packageDetails.testsCount != null && packageDetails.testsCount!! > 1) {

            bindTestList(packageDetails)

            isTest = false
            this.packageDetails = packageDetails

            val title = getString(R.string.package_detail_toolbar)
            setToolbarTitle(title)

        } else if (packageDetails.testsCount != null && packageDetails.testsCount == 1 && !packageDetails.tests.isNullOrEmpty()) {

            bindIndividualTest(packageDetails)

            isTest = true
            this.packageDetails = packageDetails

            val title = getString(R.string.test_detail_toolbar)
            setToolbarTitle(title)

        } else {
            showErrorState()
        }
    }

    /**
     * Description HTML is rendered in compact mode; a missing description clears the text.
     */
    private fun bindAboutDescription(packageDetails: PackageDetails) {
        val aboutDescSpanned =
            packageDetails.packageDetail?.description?.let { HtmlCompat.fromHtml(it, FROM_HTML_MODE_COMPACT) }
        binding.tvAboutDesc.text = aboutDescSpanned ?: ""
    }

    private fun bindPrescriptionDescription(packageDetails: PackageDetails) {
        val prescriptionSpanned = packageDetails.packageDetail?.preparation?.let {
            HtmlCompat.fromHtml(
                it,
                FROM_HTML_MODE_COMPACT
            )
        }
        binding.tvPrescriptionDesc.text = prescriptionSpanned ?: ""
    }

    /**
     * When getSLA returns a non-empty result S, the text shows the lab_result_sla string, a space,
     * then S; an empty result clears the text.
     */
    private fun bindDeliveryTime(packageDetails: PackageDetails) {
        val slaUnit: String? = packageDetails.slaUnit
        val slaValue: Int? = packageDetails.slaValue
        val slaResultTat: String = getSLA(slaUnit, slaValue, binding.root.context)
        if (slaResultTat.isNotEmpty()) {
            val slaText = getString(R.string.lab_result_sla) + " " + slaResultTat
            binding.tvDeliveryTime.text = slaText
        } else binding.tvDeliveryTime.text = ""
    }

    /**
     * The adapter is set first in both branches, and clicking a test row opens the description
     * sheet. For non-lab services the count, sample, delivery and list views are hidden again,
     * even though the list container was just shown. The name and the preparation, delivery and
     * about texts are then bound in both cases.
     */
    private fun bindTestList(packageDetails: PackageDetails) {

        binding.testListContainer.visibility = View.VISIBLE
        // With null tests the adapter is set to null.
        binding.testList.adapter = packageDetails.tests?.let {
            TestAdapter(it) { clickedTestDetail ->
                onTestDetailClicked(clickedTestDetail)
            }
        }

        val items = PrescriptionConfig.getInstance().nonLabTestListConfigs

        // Non-lab services only show their name and description
        if (items != null && items.isNotEmpty() && items.any { item ->
                item.key?.trim().equals(packageDetails.inventoryType)
            }) {

            binding.tvTestCount.visibility = View.GONE
            binding.tvSamplesDesc.visibility = View.GONE
            binding.tvSamplesTitle.visibility = View.GONE
            binding.point.visibility = View.GONE
            binding.tvDeliveryTime.visibility = View.GONE
            binding.testListContainer.visibility = View.GONE
            binding.tvAboutTitle.text = getString(R.string.about_test)
        } else {
            // The layout manager is only set in this branch, where the list container is visible.
            binding.testList.layoutManager = context?.let { context ->
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }
            binding.tvTestCount.visibility = View.VISIBLE
            // The #testCount# placeholder is replaced with testsCount converted to text, so a null
            // count shows as the word null.
            binding.tvTestCount.text = getString(R.string.lab_pckg_test_include).replace(
                "#testCount#",
                packageDetails.testsCount.toString()
            )
            binding.tvSamplesTitle.visibility = View.VISIBLE
            binding.tvSamplesDesc.visibility = View.VISIBLE
            val sampleSpanned =
                packageDetails.packageDetail?.testSample?.let {
                    HtmlCompat.fromHtml(
                        it,
                        FROM_HTML_MODE_COMPACT
                    )
                }

            binding.tvSamplesDesc.text = sampleSpanned ?: ""
            // The same count is also passed as a format argument to a separate string resource.
            binding.tvTestCountName.text =
                getString(R.string.include_test_count, packageDetails.testsCount)

            binding.point.visibility = View.VISIBLE
            binding.tvDeliveryTime.visibility = View.VISIBLE
            binding.testListContainer.visibility = View.VISIBLE
            binding.tvAboutTitle.text = getString(R.string.about_package)
        }

        val packageName = packageDetails.packageDetail?.name ?: ""
        binding.packageOrtestNameTv.text = packageName

        bindPrescriptionDescription(packageDetails)
        bindDeliveryTime(packageDetails)
        bindAboutDescription(packageDetails)
    }

    /**
     * The caller guarantees tests is non-empty, so the first element is this test. Its sample text
     * comes from the test's own details rather than from the package details. For non-lab services
     * the count, sample and delivery views are hidden after being shown at the top.
     */
    private fun bindIndividualTest(packageDetails: PackageDetails) {
        binding.tvTestCount.visibility = View.VISIBLE
        binding.tvSamplesDesc.visibility = View.VISIBLE
        val testDetail = packageDetails.tests?.get(0)

        binding.testListContainer.visibility = View.GONE

        val testName = packageDetails.packageDetail?.name ?: ""
        binding.packageOrtestNameTv.text = testName

        val items = PrescriptionConfig.getInstance().nonLabTestListConfigs
        // Keys are compared to inventoryType here without trimming.
        if (items != null && items.isNotEmpty() && items.any {
                it.key.equals(packageDetails.inventoryType)
            }) {

            binding.tvTestCount.visibility = View.GONE
            binding.tvSamplesDesc.visibility = View.GONE
            binding.tvSamplesTitle.visibility = View.GONE
            binding.point.visibility = View.GONE
            binding.tvDeliveryTime.visibility = View.GONE
            binding.testListContainer.visibility = View.GONE

        } else {
            binding.point.visibility = View.VISIBLE
            binding.tvTestCount.text = getString(R.string.individual_test)
            binding.tvSamplesTitle.visibility = View.VISIBLE
            val testSampleText =
                testDetail?.testDetails?.testSample?.let {
                    HtmlCompat.fromHtml(
                        it,
                        FROM_HTML_MODE_COMPACT
                    )
                }
            binding.tvSamplesDesc.text = testSampleText ?: ""

            binding.tvDeliveryTime.visibility = View.VISIBLE
        }
        // Delivery, preparation and about texts are bound in both branches, even when their views
        // are hidden.
        bindDeliveryTime(packageDetails)
        bindPrescriptionDescription(packageDetails)
        bindAboutDescription(packageDetails)

        binding.tvAboutTitle.text = getString(R.string.about_test)
    }

    /**
     * Switches the button between its added look (tinted text, default background, minus icon) and
     * its add look (white text, green background, plus icon). Without a context the text colour is
     * left as it is.
     */
    private fun refreshItemState() {
        if (isItemAdded) {
            context?.let {
                binding.add.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.tint_icon_color
                    )
                )
            }
            binding.btnAdd.setBackgroundResource(R.drawable.ic_add_button_default_bg)
            binding.add.text = context?.getString(R.string.lab_referral_label_added)
            binding.addIcon.setImageResource(R.drawable.hd_ic_minus)
        } else {
            context?.let {
                binding.add.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.white
                    )
                )
            }
            binding.btnAdd.setBackgroundResource(R.drawable.rect_209286_4)
            binding.add.text = context?.getString(R.string.lab_referral_label_add)
            binding.addIcon.setImageResource(R.drawable.hd_ic_plus_white)
        }
    }

    /**
     * Called after isItemAdded is flipped. An add reports onItemToggled and a removal reports
     * onItemSelectionChanged, both with the position and the recommended flag. The button is
     * refreshed even when no position was given.
     */
    private fun notifyItemActionListener() {
        if (position >= 0) {
            if (isItemAdded) {
                itemActionListener?.onItemToggled(position, isRecommended)
            } else {
                itemActionListener?.onItemSelectionChanged(position, isRecommended)
            }
        }
        refreshItemState()
    }

    /**
     * The two host checks are independent, so each matching host type receives its own title call.
     */
    private fun setToolbarTitle(title: String) {
        if (activity is LabReferralActivity) {
            (activity as LabReferralActivity).setToolbarTitle(title)
        }
        if (activity is LabTestReferralActivity) {
            (activity as LabTestReferralActivity).updateTitle(title, getString(R.string.browse_procedures_subtitle))
        }
    }

    /**
     * A test with no name or no description opens no sheet.
     */
    private fun onTestDetailClicked(testDetail: TestDetailApiModel) {
        val name = testDetail.name ?: return
        val desc = testDetail.description ?: return
        testDescName = name
        testDescDesc = desc
        showTestDescSheet.value = true
    }

    /**
     * Called when the sheet is dismissed; clearing the flag removes the sheet from the
     * composition.
     */
    private fun hideTestDescSheet() {
        showTestDescSheet.value = false
    }
    companion object {
        private const val PACKAGE_OR_TEST_ID = "package_or_test_id"
        private const val IS_ITEM_ADDED = "is_item_added"
        private const val ITEM_POSITION = "item_position"
        private const val IS_RECOMMENDED = "is_recommended"

        /**
         * A null isItemAdded is stored as false. The listener is put into a field rather than into
         * the bundle.
         */
        fun newInstance(packageOrTestId: String,
                        isItemAdded: Boolean? = false,
                        isRecommended: Boolean,
                        position: Int = -1,
                        itemActionListener: ItemActionListener?): PackageOrTestDetailFragment {
            val fragment = PackageOrTestDetailFragment()
            val bundle = Bundle()
            bundle.putString(PACKAGE_OR_TEST_ID, packageOrTestId)
            bundle.putBoolean(IS_ITEM_ADDED, isItemAdded ?: false)
            bundle.putBoolean(IS_RECOMMENDED, isRecommended)
            bundle.putInt(ITEM_POSITION, position)
            fragment.arguments = bundle
            fragment.itemActionListener = itemActionListener
            return fragment
        }
    }
}
