/*
 * Shows one prescription's detail screen. It reads its arguments, fetches the consultation detail
 * and wallet balance through an activity-scoped view model, and places a child recommendation
 * fragment in sub_frag_container. That child reports back through the data-listener callbacks,
 * which store the record and switch the validity section, the Apotik bottom layout and the cart
 * button on or off. The label and behaviour of these views depend on trackOrder, miniConsultation,
 * validationId and the actor in PrescriptionConfig. A cart tap logs analytics and then takes one
 * of four paths: it hands off to the detail CTA delegate, shows a snackbar, asks to purge the
 * cart, or opens the address picker, whose result registerCartResultHandler routes. Downloading
 * checks storage permission first, and onDownloadComplete opens the finished PDF.
 */
package com.quadevel.eprescription.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.EPrescriptionConfig
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.PrescriptionConstants
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.databinding.FragmentPrescriptionDetailHostBinding
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.domain.usecase.UCGetMRDetail
import com.quadevel.eprescription.domain.usecase.UCValidationMRDetails
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.model.MCPrescriptionDetail
import com.quadevel.eprescription.presentation.display.MedicalRecommendationDetailBaseFragment
import com.quadevel.eprescription.presentation.display.MedicalRecommendationDoctorDetailFragment
import com.quadevel.eprescription.presentation.display.MedicineRecommendationDetailFragment
import com.quadevel.eprescription.presentation.viewmodel.MRDetailViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.MRDetailViewModelFactory
import com.quadevel.eprescription.ui.DownloadTask
import com.quadevel.eprescription.ui.viewmodel.PrescriptionDetailViewHostViewModel
import com.quadevel.eprescription.util.ActivityForResultHelper
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.util.DoctorUtils
import com.quadevel.location.presentation.ui.generic.HDGenericAddressManager
import java.io.File
import java.util.Locale
import timber.log.Timber

/**
 * Host screen that owns the child recommendation fragment. It also acts as the listener for that
 * fragment's data callbacks, for file download results, and for the confirmation and bottom-sheet
 * dialogs it shows.
 */
class PrescriptionDetailViewHostFragment :
    BaseFragment(),
    DownloadTask.DownloadFileListener,
    MedicalRecommendationDetailBaseFragment.IDataListener,
    ConfirmationDialogFragment.Callback,
    GenericBottomSheetDialogFragment.ICallback {
    /**
     * A non-empty value puts the screen in validation mode. In that mode the Apotik layout and
     * cart container are hidden, runValidation replaces getMRDetail, the wallet and detail fetches
     * are skipped, and the child fragment is shown at creation and again on every resume.
     */
    private var validationId: String? = null
    /**
     * Read from the PRESCRIPTION_RECORD_ID argument. It is used as the id for the detail fetch,
     * the view-model setup, analytics, the pharmacy action and the child fragment.
     */
    private var consultationId: String? = null
    private var mrDetailViewModel: MRDetailViewModel? = null
    /**
     * The child currently placed in sub_frag_container, replaced on each
     * showRecommendationFragment call. It is null until the first one, so calls made through the
     * getter before then do nothing.
     */
    private var medicalRecommendationDetailBaseFragment: MedicalRecommendationDetailBaseFragment? = null
    /**
     * documentUrl of the first record detail, set in onRecordUpdated. While it is null or empty,
     * downloadPrescription shows an error snackbar instead of fetching.
     */
    private var ePresUrl: String? = null
    private var mPeldavikId: String? = null
    /**
     * The fragment arguments, kept for later reads. Because it is non-null, updateCtaVisibility
     * takes its early-return path when there is no medicine order.
     */
    private var mbundle: Bundle? = null
    private var isFromDoctorApp: Boolean = false
    private var isNoMedicineRecommended: Boolean = false
    /**
     * medicineOrderId from the selected detail, or "" when absent. It is passed to the CTA
     * delegate in navigateToApotik.
     */
    private var medicineOrder = ""
    private var miniConsultation = false
    /**
     * Set true when the record already has a medicine order. While it is true, onDetailSelected
     * and onRefreshRequested leave the track_order label alone.
     */
    private var trackOrder = false
    /**
     * From the "shouldShowApotikDialog" argument, default true. The Apotik bottom layout needs
     * both this and isShouldShowApotikDialog to be true.
     */
    private var shouldShowApotikDialog: Boolean = true
    private var miniConsultationDoctor = false
    private var prescriptionRecord:PrescriptionRecord?=null
    private var docName: String? = null
    private var docSpeciality: String? = null
    private var doctorId: String? = null
    /**
     * Overridden by KEY_SHOW_ADD_TO_CART_CTA. It only gates the container being re-shown in
     * updateApotikBottomLayout; onRecordUpdated shows the container for actor 0 regardless of it.
     */
    private var showBtnAddToCart:Boolean = true

    private lateinit var viewModel: PrescriptionDetailViewHostViewModel
    private var coinBalance: Long = 0L
    /**
     * Becomes true on the first onRecordUpdated and is never reset. It is exposed through
     * isPrescriptionDataReady().
     */
    private var isPrescriptionDataReady: Boolean = false
    private var toolbarUpdateCallback: ToolbarUpdateCallback? = null
    private var isFromHistory: Boolean = false
    /**
     * Default source label sent to the CTA delegate. It is replaced by the KEY_SOURCE argument
     * when that key is present.
     */
    private var prescriptionSource: String = "eprescription_detail"
    private var treatmentId: String? = null
    /**
     * Starts from the "isDigitalClinic" argument. Each observed consultation detail then
     * overwrites it through isDigitalClinicType.
     */
    private var ditalClinic = false
    private var consultationType = ""
    private var medicineOrderId: String = ""
    /**
     * From the "isShowApoikDialog" argument, default false. It is the last condition in
     * shouldShowApotikBottomLayout.
     */
    private var isShouldShowApotikDialog: Boolean = false


    /**
     * Built at construction together with requestPermissionLauncher. The address-picker handler is
     * registered on it in onViewCreated.
     */
    private val helper = ActivityForResultHelper(null, this)

    private lateinit var binding: FragmentPrescriptionDetailHostBinding

    /**
     * A field initializer registers the launcher before the fragment reaches STARTED, which the
     * Activity Result API requires.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isPermissionGranted: Boolean ->
        if (isPermissionGranted) {
            // Only a granted permission starts the download. A denial does nothing and shows no
            // message.
            downloadPrescription()
        }
    }
    /**
     * A list size of 0 gives false, which makes isNoMedicineRecommended true.
     */
    private val isPositiveCount: (Int) -> Boolean = { count -> count > 0 }

    /**
     * Case-insensitive, so "Digital_Clinic" matches. A null type gives false.
     */
    private fun isDigitalClinicType(type: String?): Boolean =
        type?.equals(TYPE_DIGITAL_CLINIC, ignoreCase = true) == true ||
            type?.equals(TYPE_DIGITAL_CLINIC_EXTENDED, ignoreCase = true) == true

    private fun isMiniConsultationType(type: String?): Boolean =
        type?.equals(TYPE_MINI_CONSULTATION, ignoreCase = true) == true

    private fun hasStoragePermission(): Boolean {
        // From API 29 the method returns true without asking. Below that it checks
        // WRITE_EXTERNAL_STORAGE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else {
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun requestStoragePermission() {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        requestPermissionLauncher.launch(permission)
    }

    private fun observeCoinBalance() {
        // Bound to viewLifecycleOwner, so emissions stop when the view is destroyed. Each emission
        // replaces the stored balance and redraws the view.
        viewModel.observeWalletBalance.observe(viewLifecycleOwner) { balance ->
            coinBalance = balance
            updateCoinBalanceView()
        }
    }

    private fun updateCoinBalanceView() {
        // Only a positive balance shows the view. For example, 0 hides it, and 250 shows the
        // formatted amount followed by the coins string and an exclamation mark.
        if (coinBalance > 0) {
            binding.coinsBalanceView.root.setVisibility(View.VISIBLE)
            context?.let { ctx ->
                val amount = CurrencyFormatter.format("", coinBalance)
                val coinsText = "$amount ${ctx.getString(R.string.eprescription_coins)}!"
                binding.coinsBalanceView.tvCoinAmount.text = coinsText
            }
        } else {
            binding.coinsBalanceView.root.setVisibility(View.GONE)
        }
    }

    private fun hideAddToCartButton() {
        // The progress indicator takes the button's place until the address result handler calls
        // showAddToCartButton.
        binding.addCartBtnIndicator.show()
        binding.btnAddToCart.setVisibility(View.GONE)
    }

    private fun showAddToCartButton() {
        binding.addCartBtnIndicator.hide()
        binding.btnAddToCart.setVisibility(View.VISIBLE)
    }

    /**
     * The cart button stays hidden while the address picker is open. The handler registered for
     * QUADEVEL_ADDRESS shows it again for every result code.
     */
    private fun launchAddressPicker() {
        val intent = Intent(activity, HDGenericAddressManager::class.java)
        // This request code is the key under which registerCartResultHandler listens for the
        // picker result.
        helper.launch(intent, PrescriptionConstants.RequestCodes.QUADEVEL_ADDRESS)
        hideAddToCartButton()
    }

    /**
     * Must be registered before any picker result arrives, which is why onViewCreated calls it.
     * RESULT_OK goes to the checkout destination, and the open-map code goes to the map activity.
     * Any other code, such as a cancel, navigates nowhere, but the button is still restored.
     */
    private fun registerCartResultHandler() {
        helper.registerCallback(PrescriptionConstants.RequestCodes.QUADEVEL_ADDRESS) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> navigateToApotik("com.quadevel.apotikantar.checkout")
                // The open-map code comes from a runtime call, so the when branch compares for
                // equality rather than matching a constant.
                HDGenericAddressManager.getResultOpenMap() -> {
                    navigateToApotik("com.quadevel.apotikantar.location.presentation.AAMapActivity")
                }
            }
            showAddToCartButton()
        }
    }

    /**
     * Yes opens the preferred pharmacy list, and No finishes the host activity.
     */
    private fun setupClickListeners() {
        binding.btnAddToCart.setOnClickListener { onCartCtaClicked() }
        binding.btnYes.setOnClickListener { openPreferredPharmacyList() }
        binding.btnNo.setOnClickListener { onDeclineClicked() }
    }

    private fun readOptionsFromBundle() {
        // Only keys that are present override the field defaults. A KEY_SOURCE entry holding null
        // falls back to "eprescription_detail".
        mbundle?.let { bundle ->
            if (bundle.containsKey("KEY_SOURCE")) {
                prescriptionSource = bundle.getString("KEY_SOURCE") ?: "eprescription_detail"
            }
            if (bundle.containsKey(KEY_SHOW_ADD_TO_CART_CTA)) {
                showBtnAddToCart = bundle.getBoolean(KEY_SHOW_ADD_TO_CART_CTA)
            }
            if (bundle.containsKey("isShowApoikDialog")) {
                isShouldShowApotikDialog = bundle.getBoolean("isShowApoikDialog")
            }
        }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance. It runs
     * in onViewCreated after onCreateView has read consultationId, mPeldavikId and validationId.
     * Until it runs, every mrDetailViewModel?. call in this class is skipped.
     */
    private fun setupViewModel() {
        val activity = requireActivity()
        val factory = MRDetailViewModelFactory(requireContext())
        mrDetailViewModel = ViewModelProvider(activity, factory).get(MRDetailViewModel::class.java)
        mrDetailViewModel?.setMId(consultationId)
        mrDetailViewModel?.setMPeldavikId(mPeldavikId)
        mrDetailViewModel?.setForValidation(!validationId.isNullOrEmpty())
    }

    /**
     * Chooses between three cases: validation mode, a record that already has a medicine order,
     * and a record without one. Each case sets the validity section, the Apotik layout and the
     * cart button differently.
     */
    private fun updateCtaVisibility(prescriptionRecord: PrescriptionRecord) {
        if (!validationId.isNullOrEmpty()) {
            binding.apotikBottomLayout.setVisibility(View.GONE)
            binding.btnAddToCartContainer.setVisibility(View.GONE)
            val recordDetails = prescriptionRecord.recordDetails
            // Hidden when the details list is empty or its first status is "not_valid". A null
            // list makes both tests false, so the validity section is shown.
            val shouldHideValidity = recordDetails?.isEmpty() == true ||
                (recordDetails?.getOrNull(0)?.status == "not_valid")

            if (shouldHideValidity) {
                binding.sectionValidityView.root.setVisibility(View.GONE)
            } else {
                binding.sectionValidityView.root.setVisibility(View.VISIBLE)
            }
            return
        }

        // Track-order mode: the label becomes track_order and trackOrder latches true, so later
        // callbacks keep this label.
        if (DoctorUtils.hasMedicineOrder(prescriptionRecord)) {
            binding.sectionValidityView.root.setVisibility(View.GONE)
            updateApotikBottomLayout()
            binding.btnAddToCart.text = getString(R.string.track_order)
            trackOrder = true
            if (!isFromDoctorApp) {
                // Outside the doctor app, the detail is refetched and handed to the child
                // fragment. On failure, the child is only asked to refresh.
                mrDetailViewModel?.getPrescriptionDetail(
                    consultationId,
                    object : IPrescriptionNetworkCallback<MCPrescriptionDetail> {
                        override fun onSuccess(detail: MCPrescriptionDetail) {
                            getMedicalRecommendationDetailBaseFragment()?.dispatchDetailClick(
                                detail,
                                prescriptionRecord
                            )
                        }

                        override fun onFailure(t: Throwable) {
                            getMedicalRecommendationDetailBaseFragment()?.notifyListenerRefresh()
                        }
                    }
                )
            }
            // INVISIBLE keeps the button's space in the layout. onDetailSelected or
            // onRefreshRequested sets it VISIBLE again. In the doctor app no fetch is made, so it
            // stays invisible.
            binding.btnAddToCart.setVisibility(View.INVISIBLE)
        } else {
            val recordDetails = prescriptionRecord.recordDetails
            // A first detail marked "not_valid" with no order hides all three areas and stops.
            if (recordDetails?.getOrNull(0)?.status == "not_valid") {
                binding.sectionValidityView.root.setVisibility(View.GONE)
                binding.apotikBottomLayout.setVisibility(View.GONE)
                binding.btnAddToCartContainer.setVisibility(View.GONE)
                return
            }
            // When arguments exist, this branch returns before the validity and label steps below
            // and leaves them to the later callbacks. In the doctor app nothing changes here at
            // all, so the lines that follow run only when mbundle is null.
            if (mbundle != null) {
                if (!isFromDoctorApp) {
                    trackOrder = false
                    mrDetailViewModel?.getPrescriptionDetail(
                        consultationId,
                        object :
                            IPrescriptionNetworkCallback<MCPrescriptionDetail> {
                            override fun onSuccess(detail: MCPrescriptionDetail) {
                                getMedicalRecommendationDetailBaseFragment()?.dispatchDetailClick(
                                    detail,
                                    prescriptionRecord
                                )
                            }

                            override fun onFailure(t: Throwable) {
                                getMedicalRecommendationDetailBaseFragment()?.notifyListenerRefresh()
                            }
                        }
                    )
                    binding.btnAddToCart.setVisibility(View.INVISIBLE)
                }
                return
            }
            binding.sectionValidityView.root.setVisibility(View.VISIBLE)
            updateApotikBottomLayout()
            binding.btnAddToCart.text = getString(R.string.tc_btn_add_to_cart_variant2)
        }
    }

    /**
     * Two separate checks. The first shows the bottom layout and hides the container. The second
     * forces the container visible for actor 0. Both require different actor values, so after the
     * layout is shown the container stays GONE.
     */
    private fun updateApotikBottomLayout() {
        val delegate = PrescriptionConfig.getInstance().apotikLiteDelegate
        val actor = PrescriptionConfig.getInstance().prescriptionActor

        // Example: shouldShowApotikDialog true, lite enabled, actor 1, serviceType
        // "OFFLINE_CONSULTATIONS" and isShouldShowApotikDialog true gives a shown layout. Any
        // single false condition hides it.
        val shouldShowApotikBottomLayout = shouldShowApotikDialog &&
                delegate != null && delegate.isApotikLiteEnabled() &&
                actor != null && actor.actor == 1 &&
                "offline_consultations".equals(
                    PrescriptionConfig.getInstance().serviceType,
                    ignoreCase = true
                ) &&
                isShouldShowApotikDialog

        if (shouldShowApotikBottomLayout) {
            binding.btnAddToCartContainer.setVisibility(View.GONE)
            binding.apotikBottomLayout.setVisibility(View.VISIBLE)
        } else {
            binding.apotikBottomLayout.setVisibility(View.GONE)
        }

        val actorForCart = PrescriptionConfig.getInstance().prescriptionActor
        // This method sets the container visible only for actor 0 with showBtnAddToCart true. In
        // every other case it leaves the container as it was.
        if (actorForCart != null && actorForCart.actor == 0 && showBtnAddToCart) {
            binding.btnAddToCartContainer.setVisibility(View.VISIBLE)
        }
    }

    private fun navigateToApotik(destination: String) {
        // Null when the record or its details are missing. The delegate receives it as is.
        val recordDetailId = prescriptionRecord?.recordDetails?.getOrNull(0)?.id
        val cartFabDelegate = PrescriptionConfig.getInstance().detailCtaDelegate
        // With no delegate configured, the address result leads nowhere.
        cartFabDelegate?.showCta(
            activity as? AppCompatActivity,
            consultationId,
            prescriptionSource,
            destination,
            miniConsultation,
            medicineOrder,
            isNoMedicineRecommended,
            treatmentId,
            ditalClinic,
            mPeldavikId,
            recordDetailId
        )
    }

    /**
     * Compares the default locale's language with a string resource. With no activity it returns
     * false, which selects the ind disclaimer in onCreateView.
     */
    fun isEnglishLanguage(): Boolean {
        return activity
            ?.applicationContext
            ?.let { context ->
                Locale.getDefault().language.equals(
                    context.getString(com.quadevel.androidcommons.R.string.english_version),
                    ignoreCase = true
                )
            }
            ?: false
    }

    override fun onDetailSelected(
        detail: MCPrescriptionDetail,
        record: PrescriptionRecord
    ) {
        // Returns early when the fragment is detached, because the binding and getString calls
        // below need a host.
        if (!isAdded) return
        binding.btnAddToCart.setVisibility(View.VISIBLE)
        miniConsultation = isMiniConsultationType(detail.type)
        medicineOrder = detail.medicineOrderId?:""
        // A null list leaves isNoMedicineRecommended unchanged, while an empty list sets it true.
        detail.medicalRecommendations?.let { medicalRecommendations ->
            isNoMedicineRecommended = !isPositiveCount(medicalRecommendations.size)
        }
        if (trackOrder) {
            Timber.d("display track order button")
        } else {
            // A mini consultation gets buy_again when its first detail is "not_valid", otherwise
            // variant4, and it skips the Apotik layout update. Other consultations get variant2
            // after the layout update.
            if (miniConsultation) {
                val recordDetails = record.recordDetails
                if (!recordDetails.isNullOrEmpty() && recordDetails[0].status == "not_valid") {
                    binding.btnAddToCart.text = getString(R.string.tc_btn_buy_again)
                } else {
                    binding.btnAddToCart.text = getString(R.string.tc_btn_add_to_cart_variant4)
                }
                binding.sectionValidityView.root.setVisibility(View.VISIBLE)
            } else {
                binding.sectionValidityView.root.setVisibility(View.VISIBLE)
                updateApotikBottomLayout()
                binding.btnAddToCart.text = getString(R.string.tc_btn_add_to_cart_variant2)
            }
        }
    }

    /**
     * False until the first onRecordUpdated.
     */
    fun isPrescriptionDataReady(): Boolean = isPrescriptionDataReady

    fun openPreferredPharmacyList() {
        // The params carry the consultation id and a fixed source. With no actionExecutor
        // configured, nothing happens, and the result is ignored.
        val params = Bundle().apply {
            putString(CONSULTATION_ID, consultationId)
            putString("source", "prescription_detail")
        }
        PrescriptionConfig.getInstance().actionExecutor?.executeSync<Any?>(
            PrescriptionActionTypes.PREFERRED_PHARMACY_LIST,
            params
        )
    }

    private fun showCartPurgeDialog(itemName: String) {
        try {
            // The message is cart_purge_text, then the item name, then cart_purge_text_cont.
            // POP_UP_REQUEST_CODE routes the answer back to onResult.
            GenericBottomSheetDialogFragment.Builder()
                .setMessage(
                    getString(R.string.cart_purge_text) + itemName + getString(R.string.cart_purge_text_cont)
                )
                .setPosBtnText(getString(R.string.yes))
                .setNegBtnText(getString(R.string.no))
                .setCancelable(true)
                .setRequestCode(POP_UP_REQUEST_CODE)
                .setListener(this)
                .build()
                .showFromFragment(this, TAG)
        } catch (throwable: Throwable) {
            // Any throwable from building or showing the sheet is printed and swallowed, so the
            // tap does nothing visible.
            throwable.printStackTrace()
        }
    }

    fun onDeclineClicked() {
        activity?.finish()
    }

    fun onCartCtaClicked() {
        // medicineOrderId comes from the first record detail when there is one. Otherwise it keeps
        // its previous value, which starts as "".
        val records = prescriptionRecord?.recordDetails
        if (!records.isNullOrEmpty()) {
            medicineOrderId = prescriptionRecord?.recordDetails?.get(0)?.medicineOrderId ?: ""
        }
        if (miniConsultation) {
            ErxAnalyticsLogger.trackMiniConsultationCartClick(consultationId, medicineOrderId)
        }
        // Online-consultation analytics fire only outside the doctor app, and only with a
        // consultation id.
        if (!isFromDoctorApp && consultationType == "online") {
            consultationId?.let {
                ErxAnalyticsLogger.trackOnlineConsultationCartClick(docName, doctorId, docSpeciality, it, ePresUrl)
            }
        }
        // An existing order stops here after the source is set on the delegate, before the Timor,
        // purge and address checks.
        if (DoctorUtils.hasMedicineOrder(prescriptionRecord)) {
            PrescriptionConfig.getInstance().detailCtaDelegate?.setSource(medicineOrderId)
            return
        }

        // A missing flag or missing arguments count as false, so no snackbar is shown.
        if (mbundle?.getBoolean(KEY_CONTAINS_ALL_NON_TIMOR, false) == true) {
            showTimorUnavailableSnackbar()
            return
        }

        // The cart needs to be purged first when the delegate reports a conflict
        val shouldConfirmCartPurge =
            PrescriptionConfig.getInstance().detailCtaDelegate?.prescriptionState?.first == true
        if (!shouldConfirmCartPurge) {
            launchAddressPicker()
            return
        }

        PrescriptionConfig.getInstance().detailCtaDelegate?.prescriptionState?.second?.let {
            showCartPurgeDialog(it)
        }
    }

    fun setToolbarUpdateCallback(callback: ToolbarUpdateCallback) {
        this.toolbarUpdateCallback = callback
    }

    /**
     * Returns early when detached. Otherwise it stores the record, derives ePresUrl and the issuer
     * fields, then fills the validity section and the CTAs.
     */
    override fun onRecordUpdated(prescriptionRecord: PrescriptionRecord) {
        if (!isAdded) return
        this.prescriptionRecord = prescriptionRecord
        val recordDetails = prescriptionRecord.recordDetails
        ePresUrl = if (recordDetails.isNullOrEmpty()) {
            ""
        } else {
            recordDetails[0].documentUrl ?: ""
        }
        // Set before the toolbar callback, so the toolbar sees isPrescriptionDataReady() as true
        // when it redraws.
        isPrescriptionDataReady = true
        toolbarUpdateCallback?.onToolbarUpdated()
        prescriptionRecord.prescriptionIssuer?.let { issuer ->
            docName = issuer.name
            docSpeciality = issuer.speciality
        }
        if (!recordDetails.isNullOrEmpty()) {
            binding.sectionValidityView.tvValidityDateExpire.text =
                recordDetails[0].expiryDate.formatDate()
            // Example: maxRedeemCount 3 and redemptionLeft 2 shows the row with the plural for 2.
            // A maxRedeemCount of 0 hides the row.
            val hasMultipleRedemptionCount = recordDetails[0].maxRedeemCount > 0
            binding.sectionValidityView.llAvailableToUse.setVisibility(
                if (hasMultipleRedemptionCount) View.VISIBLE else View.GONE
            )
            if (hasMultipleRedemptionCount) {
                binding.sectionValidityView.tvValidityRedeemCount.text =
                    resources.getQuantityString(
                        R.plurals.redeem_count,
                        recordDetails[0].redemptionLeft,
                        recordDetails[0].redemptionLeft
                    )
            }
            // The container is set from the actor first, and updateCtaVisibility may then hide it
            // again for validation or a not_valid status.
            val actorForCart = PrescriptionConfig.getInstance().prescriptionActor
            if (actorForCart != null && actorForCart.actor == 0) {
                binding.btnAddToCartContainer.setVisibility(View.VISIBLE)
            } else {
                binding.btnAddToCartContainer.setVisibility(View.GONE)
            }
            updateCtaVisibility(prescriptionRecord)
        } else {
            // With no details, only the Apotik layout is updated, and the validity texts keep
            // their previous values.
            updateApotikBottomLayout()
        }
    }

    fun showTimorUnavailableSnackbar() {
        // The empty action handler means tapping OK only dismisses the snackbar.
        Snackbar.make(
            binding.parentContainer,
            getString(R.string.timor_product_not_available),
            Snackbar.LENGTH_LONG
        ).setAction(getString(com.quadevel.androidcommons.R.string.okay)) {
        }.apply {
            setActionTextColor(ContextCompat.getColor(requireContext(), R.color.btn_blue))
        }.show()
    }

    /**
     * Returns early when detached. Otherwise it looks for the file under the app's external
     * Documents directory and opens it as a PDF.
     */
    override fun onDownloadComplete(downloadFileName: String) {
        if (!isAdded) return
        val downloadDirectory = context?.getExternalFilesDir(
            Environment
                .DIRECTORY_DOCUMENTS
        )
        val downloadFile = File(downloadDirectory, downloadFileName)
        // The authority is the application package plus ".provider". FileProvider requires it to
        // match a provider declared for the app.
        val fileUri = FileProvider.getUriForFile(
            requireContext(),
            requireContext().applicationContext.packageName +
                ".provider",
            downloadFile
        )
        val pdfOpenIntent = Intent(Intent.ACTION_VIEW)
        pdfOpenIntent.setDataAndType(fileUri, "application/pdf")
        pdfOpenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The read grant lets the viewer app open the content URI.
        pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(pdfOpenIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        Toast.makeText(
            context,
            getString(R.string.tc_download_report_success, downloadFileName),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDownloadFailed(errMsg: String) {
        val errorMessage = getString(R.string.tc_download_report_failed)
        val customMessage = "onErrorDownloadFile, message: $errorMessage"
        // Uses the generic failure string with the API_ERROR category, and adds a log message
        // built from that same string.
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                errorMessage,
                this.javaClass.simpleName,
                null,
                customMessage,
                ErrorCategory.API_ERROR,
                null,
                80,
                -1,
                null,
                null,
                null,
                null
            )
        )
    }

    /**
     * Diagnostic text for an empty ePresUrl. Example: 2 details and id "abc" gives
     * "(recordDetails: 2 items, recordId: abc)".
     */
    private fun buildDownloadErrorMessage(): String {
        val recordDetails = prescriptionRecord?.recordDetails
        val recordInfo = when {
            recordDetails == null -> "null"
            recordDetails.isEmpty() -> "empty"
            else -> "${recordDetails.size} items"
        }
        val recordId = when {
            // Both a blank id such as "  " and a null id give not_specified.
            consultationId != null -> {
                val consultationIdValue = consultationId ?: ""
                consultationIdValue.ifBlank { RECORD_ID_NOT_SPECIFIED }
            }
            else -> RECORD_ID_NOT_SPECIFIED
        }
        return "startDownloadFile, ePresUrl is empty - documentUrl missing in backend response (recordDetails: " +
            "$recordInfo, recordId: $recordId)"
    }

    private fun downloadPrescription() {
        // A null or empty URL shows the DATA_RECORD_NOT_FOUND_ERROR snackbar and fetches nothing.
        if (TextUtils.isEmpty(ePresUrl)) {
            val errorMessage = requireContext().getString(R.string.epres_download_prescription_failed)
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    errorMessage,
                    this.javaClass.simpleName,
                    null,
                    buildDownloadErrorMessage(),
                    ErrorCategory.DATA_RECORD_NOT_FOUND_ERROR,
                    null,
                    80,
                    -1,
                    null,
                    null,
                    null,
                    null
                )
            )
        } else {
            // Outside validation mode, the MR detail is fetched with the flag true. In validation
            // mode runValidation runs instead. Either result goes to the child fragment with true.
            if (validationId.isNullOrEmpty()) {
                mrDetailViewModel?.getMRDetail(
                    consultationId, true,
                    object : UseCase.UseCaseCallback<UCGetMRDetail.ResponseValue> {
                        override fun onSuccess(response: UCGetMRDetail.ResponseValue) {
                            getMedicalRecommendationDetailBaseFragment()?.handleMRDetailResponse(
                                true,
                                response
                            )
                        }

                        override fun onError(ucError: UCError) {
                            getMedicalRecommendationDetailBaseFragment()?.handleError(
                                true,
                                ucError
                            )
                        }
                    }
                )
            } else {
                mrDetailViewModel?.runValidation(
                    consultationId,
                    object : UseCase.UseCaseCallback<UCValidationMRDetails.ResponseValue> {
                        override fun onSuccess(response: UCValidationMRDetails.ResponseValue) {
                            getMedicalRecommendationDetailBaseFragment()?.handleValidationResponse(
                                true,
                                response
                            )
                        }

                        override fun onError(error: UCError) {
                            getMedicalRecommendationDetailBaseFragment()?.handleError(true, error)
                        }
                    }
                )
            }
        }
    }

    /**
     * Called when the purge sheet returns. It dismisses the delegate's CTA and re-runs the whole
     * cart flow, which reaches the address picker only once the delegate no longer reports a
     * conflict.
     */
    override fun onResult(requestCode: Int, bundle: Bundle?) {
        if (requestCode == POP_UP_REQUEST_CODE) {
            PrescriptionConfig.getInstance().detailCtaDelegate?.dismissCta()
            onCartCtaClicked()
        }
    }

    /**
     * Only RESULT_OK for the choose-other-doctor code makes the delegate launch the prescription
     * detail.
     */
    override fun onResult(resultCode: Int, requestCode: Int, bundle: Bundle?) {
        if (requestCode == DIALOG_CHOOSE_OTHER_DOCTOR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PrescriptionConfig.getInstance().detailCtaDelegate?.launchPrescriptionDetail(activity)
            }
        }
    }

    /**
     * Cancel and dismiss change no state.
     */
    override fun onCancelled(requestCode: Int, bundle: Bundle?) {
    }

    override fun onDismiss(requestCode: Int) {
    }

    /**
     * Returns early when detached. Otherwise it makes the button visible and, unless trackOrder,
     * repeats the non-mini branch of onDetailSelected.
     */
    override fun onRefreshRequested() {
        if (!isAdded) return
        binding.btnAddToCart.setVisibility(View.VISIBLE)
        if (trackOrder) {
            Timber.d("display track order button")
        } else {
            binding.sectionValidityView.root.setVisibility(View.VISIBLE)
            updateApotikBottomLayout()
            binding.btnAddToCart.text = getString(R.string.tc_btn_add_to_cart_variant2)
        }
    }

    fun getMedicalRecommendationDetailBaseFragment(): MedicalRecommendationDetailBaseFragment? =
        medicalRecommendationDetailBaseFragment

    /**
     * Download entry point. Below API 29, a missing permission first prompts, and the launcher
     * continues only if it is granted.
     */
    fun startDownloadWithPermissionCheck() {
        if (hasStoragePermission()) {
            downloadPrescription()
        } else {
            requestStoragePermission()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is inflated before the arguments are read, because the disclaimer text is
        // set on it inside that block.
        binding = FragmentPrescriptionDetailHostBinding.inflate(inflater, container, false)

        arguments?.let { args ->
            mbundle = args
            consultationId = args.getString(PRESCRIPTION_RECORD_ID)
            mPeldavikId = args.getString("prescription_peldavik_id")
            isFromDoctorApp = args.getBoolean("isDoctorApp", false)
            validationId = args.getString("validation_id")
            shouldShowApotikDialog = args.getBoolean("shouldShowApotikDialog", true)
            miniConsultationDoctor = args.getBoolean("isMiniConsultation", false)
            // The default comes from the shared DoctorNotesActivity.CONSULTATION_TYPE value at the
            // time this is read.
            ditalClinic = args.getBoolean(
                "isDigitalClinic",
                DoctorNotesActivity.CONSULTATION_TYPE == "digital_clinic"
            )
            treatmentId = args.getString("treatment_id")
            doctorId = args.getString("doctor_id")
            readOptionsFromBundle()
            val disclaimerConfig = EPrescriptionConfig.getDisclaimer()
            // English selects the default text and anything else selects ind. A missing config
            // gives "".
            binding.tvDisclaimer.setText(
                if (isEnglishLanguage()) {
                    disclaimerConfig?.default
                } else {
                    disclaimerConfig?.ind
                } ?: ""
            )
        }

        // Activity-scoped, so the wallet and detail streams are shared with the activity's other
        // fragments.
        viewModel = ViewModelProvider(requireActivity()).get(PrescriptionDetailViewHostViewModel::class.java)


        if (!isFromDoctorApp && validationId.isNullOrEmpty()) {
            viewModel.fetchWalletBalance("coin")
        }

        // Only the customer app, with an id and outside validation, fetches the detail. The child
        // fragment then appears when the observer below fires.
        val shouldFetch = !isFromDoctorApp &&
            consultationId != null &&
            validationId.isNullOrEmpty()

        if (shouldFetch) {
            consultationId?.let { viewModel.fetchPrescriptionDetail(it) }
        } else if (!validationId.isNullOrEmpty()) {
            // Validation mode shows the child at once as mini and non-digital, and onResume
            // replaces it again. The doctor app without validation shows nothing here and waits
            // for onResume.
            showRecommendationFragment(isMini = true, isDigital = false)
        }

        // Each emission stores the type, clinic flag and treatment id, then replaces the child
        // fragment.
        viewModel.observeConsultationDetail.observe(viewLifecycleOwner) { info ->
            val isMini = isMiniConsultationType(info.type)
            ditalClinic = isDigitalClinicType(info.type)
            consultationType = info.type ?: ""
            treatmentId = info.treatmentId
            showRecommendationFragment(isMini, ditalClinic)
        }

        setupClickListeners()
        observeCoinBalance()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Replaces the child on every resume, using miniConsultationDoctor and the current
        // ditalClinic.
        if (isFromDoctorApp || !validationId.isNullOrEmpty()) {
            showRecommendationFragment(miniConsultationDoctor, ditalClinic)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has read the ids that setupViewModel passes on.
        setupViewModel()
        registerCartResultHandler()
    }


    /**
     * The doctor app uses the doctor fragment with miniConsultationDoctor and ignores isMini.
     * Otherwise the medicine fragment gets isMini, with a null id passed as "".
     */
    private fun showRecommendationFragment(isMini: Boolean, isDigital: Boolean) {
        val fragment = if (isFromDoctorApp) {
            MedicalRecommendationDoctorDetailFragment.newInstance(
                consultationId,
                miniConsultationDoctor,
                isDigital,
                validationId,
                mbundle?.getBoolean(
                    "isProductRecommendation",
                    false
                ) ?: false
            )
        } else {
            MedicineRecommendationDetailFragment.newInstance(
                consultationId ?: "",
                isMini,
                isDigital,
                validationId,
                mbundle?.getBoolean(
                    "isProductRecommendation",
                    false
                ) ?: false
            )
        }
        medicalRecommendationDetailBaseFragment = fragment
        // replace leaves exactly one child in the container under the shared TAG. The commit is
        // applied asynchronously.
        fragment?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.sub_frag_container, it, MedicalRecommendationDetailBaseFragment.TAG)
                .commit()
        }
    }

    /**
     * Argument keys, type strings and dialog request codes shared by this screen and its callers.
     */
    companion object {
        const val PRESCRIPTION_RECORD_ID = "prescription_record_id"
        const val CONSULTATION_ID = "consultation_id"
        const val FROM_MINICONSULTATION = "from_mini_consultation"
        const val MEDICINE_ORDER_ID = "medicine_order_id"
        const val IS_NO_MEDICINERECOMMENDED = "isNoMedicineRecommended"
        const val TYPE_MINI_CONSULTATION = "pd_erx_consultation"
        const val TYPE_DIGITAL_CLINIC = "digital_clinic"
        const val TYPE_DIGITAL_CLINIC_EXTENDED = "digital_clinic_extended"
        private const val TAG = "PrescriptionDetailViewHostFragment"
        private const val RECORD_ID_NOT_SPECIFIED = "not_specified"
        const val KEY_SHOW_ADD_TO_CART_CTA = "show_add_to_cart"
        private const val KEY_CONTAINS_ALL_NON_TIMOR = "contains_all_non_timor"
        /**
         * POP_UP_REQUEST_CODE is matched in the two-argument onResult, and
         * DIALOG_CHOOSE_OTHER_DOCTOR_REQUEST_CODE in the three-argument one.
         */
        private const val POP_UP_REQUEST_CODE = 1100
        private const val DIALOG_CHOOSE_OTHER_DOCTOR_REQUEST_CODE = 1101

        @JvmStatic
        fun newInstance(bundle: Bundle): PrescriptionDetailViewHostFragment {
            val fragment = PrescriptionDetailViewHostFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
