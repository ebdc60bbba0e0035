/*
 * Runs the medicine recommendation screen of a prescription flow: it shows either a list of
 * recommended templates or the prescription lines of a record. From there the user can add, edit
 * and remove products and change the prescription's validity in a Compose bottom sheet. LiveData
 * from MedicineRecommendationViewModel reaches the observers in observeViewModel, which toggle
 * view visibility, fill three RecyclerView adapters and copy the lines into the activity-scoped
 * MedicineSharedViewModel. User actions come back through adapter and dialog callbacks and either
 * go to the view model or start ProductSearchActivity or ProductDetailActivity. The host must
 * implement the listeners cast in onAttach, and a revise mode driven by isReviseRecemondation
 * changes the done button rule and the back press.
 */
package com.quadevel.eprescription.presentation.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.databinding.FragmentMedicineRecomendationBinding
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCSaveProduct
import com.quadevel.eprescription.interfaces.PrescriptionComposeCallback
import com.quadevel.eprescription.model.ExpireDateValidityItem
import com.quadevel.eprescription.model.RedeemCountValidityItem
import com.quadevel.eprescription.parser.ExpiryDateUnitXmlParser
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.presentation.search.ProductSearchActivity
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.MedicineRecommendationViewModelFactory
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import com.quadevel.eprescription.ui.adapters.MedicineDetailAdapter
import com.quadevel.eprescription.ui.adapters.MedicineDetailWithPackageAdapter
import com.quadevel.eprescription.ui.adapters.RecommendedTemplateAdapter
import com.quadevel.eprescription.ui.dialog.CustomConfirmationDialog
import com.quadevel.eprescription.ui.viewmodel.MedicineSharedViewModel
import com.quadevel.eprescription.ui.widget.ComposerMedicineLayoutWidget
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.DateUtils
import com.quadevel.eprescription.util.PrescriptionTransporterLogger
import com.quadevel.eprescription.util.SwapEligibility
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.buildWrongProfileBanner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import timber.log.Timber

class MedicineRecommendationFragment :
    Fragment(),
    RecommendedTemplateAdapter.OnSelectButtonClickListener,
    ComposerMedicineLayoutWidget.ComposerMedicineListener,
    MedicineDetailAdapter.MedicineDetailListener,
    ConfirmationDialogFragment.Callback {
    /**
     * Scoped to this fragment, so it is not shared with other screens; the shared one is
     * mViewModel. It is built on first access, which must come after attach because the factory
     * needs requireContext().
     */
    private val viewModel: MedicineRecommendationViewModel by lazy {
        val factory = MedicineRecommendationViewModelFactory(requireContext())
        ViewModelProvider(this, factory).get(MedicineRecommendationViewModel::class.java)
    }

    /**
     * Compose state read by ValiditySheetHost. Setting it to true in openValiditySheet makes the
     * sheet appear, and setting it to false on dismiss or confirm removes it, because the
     * composable recomposes when the value changes.
     */
    private val showValiditySheet = mutableStateOf(false)
    /**
     * Replaced on every openValiditySheet call, so confirming saves against the values that were
     * current when the sheet opened. It stays null until the first open, and while it is null
     * confirming does nothing.
     */
    private var validityConfirmCallback: ((ExpireDateValidityItem?, RedeemCountValidityItem?) -> Unit)? =
        null
    /**
     * Preselected items for the sheet, filled in openValiditySheet just before the sheet is shown.
     */
    private var validityDefaultExpiry: ExpireDateValidityItem? = null
    private var validityDefaultRedeem: RedeemCountValidityItem? = null

    private var composeCallback: PrescriptionComposeCallback? = null
    private var doneButtonStatusListener: DoneButtonStatusListener? = null
    private var doneButtonVisibilityListener: DoneButtonVisibilityListener? = null
    /**
     * Filled only by the consultation fetch in loadPrescriptionAcquirer. showPatientDetail uses it
     * as the second choice for the submission id.
     */
    private var formGroupSubmissionId: String? = null
    private var listener: MedicineRecommendationListener? = null

    /**
     * Built lazily because recordId comes from the arguments. The consultation id is set once here
     * and never updated afterwards.
     */
    private val recommendedTemplateAdapter: RecommendedTemplateAdapter by lazy {
        val adapter = RecommendedTemplateAdapter()
        adapter.setConsultationId(recordId)
        adapter
    }

    /**
     * Assigned in onViewCreated from the arguments and later overwritten by
     * mostValidatedPrimaryDiagnosisCode. Reading it before the first assignment throws
     * UninitializedPropertyAccessException, so observers and loads that use it must start after
     * that assignment.
     */
    private lateinit var primaryDiagnosisCode: String

    /**
     * Null when the fragment has no arguments bundle. Callers therefore compare with == true or !=
     * true, which treats null as not a mini consultation.
     */
    private val isMiniConsultation: Boolean? by lazy {
        arguments?.getBoolean(
            "isMiniConsultation",
            false,
        )
    }

    /**
     * Unlike the values backed by arguments, this flag, capturedConsultationType and validationId
     * are read once from the host activity's intent on first access. Later changes to the intent
     * are not seen.
     */
    private val isProductRecommendation: Boolean by lazy {
        activity?.intent?.getBooleanExtra("is_product_recommendation", false) ?: false
    }

    private val capturedConsultationType: String? by lazy {
        activity?.intent?.getStringExtra("CONSULTATION_TYPE")
    }

    /**
     * The fourth argument is true whenever a validation id is present, which marks the adapter as
     * running in the validation flow.
     */
    private val medicineDetailAdapter: MedicineDetailAdapter by lazy {
        val adapter =
            MedicineDetailAdapter(
                requireContext(),
                childFragmentManager,
                isMiniConsultation,
                !validationId.isNullOrEmpty(),
                true,
            )
        adapter.consultationId = recordId
        adapter
    }

    private val medicineDetailWithPackageAdapter: MedicineDetailWithPackageAdapter by lazy {
        val adapter =
            MedicineDetailWithPackageAdapter(emptyList(), childFragmentManager, isMiniConsultation ?: false)
        adapter.consultationId = recordId
        adapter
    }

    /**
     * Evaluated once from the static consultation type on DoctorNotesActivity, so later changes to
     * that static do not change this value.
     */
    private val isDigitalClinicConsultation: Boolean by lazy {
        Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
    }

    private val dcConsultationParentCategory: String by lazy {
        DoctorNotesActivity.dcConsultationParentCategory
    }

    private val consultationStatus: String? by lazy {
        arguments?.getString("consultationStatus")
    }

    private val recordId: String? by lazy {
        arguments?.getString("prescription_record_id")
    }

    private val validationId: String? by lazy {
        activity?.intent?.getStringExtra("validation_id")
    }

    /**
     * Says whether the medicines differ from the prefilled template. The hasPrefillDataChanged
     * observer updates it, and so does the revise reason listener, synchronously.
     * updateDoneButtonStatus reads it.
     */
    private var hasPrefillDataChanged: Boolean = false

    /**
     * Follows isReviseRecemondation. It changes the back press, the done button rule and the
     * extras passed to product search.
     */
    private var isReviseFlow: Boolean = false

    /**
     * Assigned from the host context in onAttach. Any use before attach throws, because the
     * property is lateinit.
     */
    private lateinit var reviseFlowListener: ReviseFlowListener

    /**
     * Created in onViewCreated. Until then it is null, and every call made through it with ?. is
     * skipped.
     */
    private var notesViewModel: NotesViewModel? = null

    private var isFromSearch = false
    private var ucSaveProduct: UCSaveProduct? = null
    /**
     * Set by the isIterMode observer. It switches the validity labels to the month and iteration
     * strings and selects the iteration layout of the sheet.
     */
    private var isIterModeActive = false

    private var toggleToast: ToggleToastListener? = null

    /**
     * Keeps the prescription view analytics event to at most one per fragment instance, although
     * the medicines observer runs on every list change.
     */
    private var hasTrackedCartPageView = false

    /**
     * Null until the first onResume, so that resume only records eligibility and does not rebind
     * the adapters.
     */
    private var lastAffordabilityEligible: Boolean? = null

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window _binding is null and
     * this throws NullPointerException, which is why the async callbacks check _binding before
     * touching views.
     */
    private fun requireBinding(): FragmentMedicineRecomendationBinding = _binding!!

    /**
     * Connects listeners and adapters before observeViewModel starts, because the observers push
     * lists straight into these adapters.
     */
    private fun setupViews() {
        recommendedTemplateAdapter.setListener(this)
        medicineDetailAdapter.setMedicineDetailListener(this)
        medicineDetailWithPackageAdapter.medicineDetailListener = this

        requireBinding().rvMedicineDetail.layoutManager = LinearLayoutManager(context)
        requireBinding().rvMedicineDetail.adapter = medicineDetailAdapter

        requireBinding().rvRecommendedTemplate.layoutManager = LinearLayoutManager(context)
        requireBinding().rvRecommendedTemplate.adapter = recommendedTemplateAdapter

        requireBinding().rvMedicineDetailWithPackage.layoutManager = LinearLayoutManager(context)
        requireBinding().rvMedicineDetailWithPackage.adapter =
            medicineDetailWithPackageAdapter

        // Digital clinic consultations get no validity change button.
        requireBinding().sectionValidity.buttonChange.visibility =
            if (Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)) View.GONE else View.VISIBLE
        setupAddManualButton()
        updateEmptyViewMessage()
        requireBinding().btnAddMedicine.setOnClickListener {
            onAddMedicineClick()
        }

        requireBinding().sectionValidity.buttonChange.setOnClickListener {
            openValiditySheet()
        }
        requireBinding().errorView.buttonRetry.setOnClickListener {
            retryRecommendations()
        }
    }

    private fun setupAddManualButton() {
        if (isProductRecommendation) {
            requireBinding().addMedicineManuallyText.setText(R.string.action_add_vitamins_manually)
        }
        requireBinding().btnAddMedicineManually.setOnClickListener {
            onAddMedicineClick()
        }
    }

    /**
     * Both add buttons share this handler. The isAdded check drops clicks that arrive after
     * detach, when activity and context calls would fail.
     */
    private fun onAddMedicineClick() {
        if (!isAdded) return
        composeCallback?.onPrescriptionComposed()
        if (isProductRecommendation) {
            ErxAnalyticsLogger.trackManualProductAdd(recordId)
        }
        launchProductSearch(MEDICINE_SEARCH_REQ_CODE)
        Timber.d("Click on add medicine button : record_id = $recordId")

        PrescriptionTransporterLogger.getInstance()
            .logScreenMessage(
                "edit medicine",
                recordId ?: "",
                "click on add medicine button",
            )
    }

    /**
     * Handles each change of revise reason. Picking Other shows the free-text field. Done is
     * enabled only when some reason is selected and the medicines differ from the prefill, and
     * that difference is recomputed from the view model here instead of waiting for the observer.
     * For RadioGroup.NO_ID no button is found, so the note falls back to the literal text null,
     * but that case always disables done and cancels.
     */
    private fun setupReviseReasonListener() {
        requireBinding().reviseReasons.radioGroupOptions.setOnCheckedChangeListener { _, checkedId ->
            val isCheckedOtherOption = checkedId == R.id.radioOptionOther
            requireBinding().reviseReasons.editTextOtherReasons.visibility =
                if (isCheckedOtherOption) View.VISIBLE else View.GONE

            val isNoteSelected = checkedId != RadioGroup.NO_ID
            hasPrefillDataChanged = viewModel.hasMedicinesChanged(recordId ?: "", primaryDiagnosisCode)

            val checkedRadioButton =
                requireBinding().reviseReasons.radioGroupOptions.findViewById<RadioButton>(
                    checkedId,
                )
            val selectedReviseNote =
                checkedRadioButton?.text?.toString()
                    ?: "null"
            if (isNoteSelected && hasPrefillDataChanged) {
                reviseFlowListener.onReviseNoteChanged(selectedReviseNote)
                doneButtonStatusListener?.enableDoneButton()
            } else {
                doneButtonStatusListener?.disableDoneButton()
                reviseFlowListener.onReviseCancelled()
            }
        }
    }

    /**
     * Hides the error view and reloads the templates. The error view comes back only through the
     * shouldShowError observer.
     */
    private fun retryRecommendations() {
        requireBinding().errorView.root.visibility = View.GONE
        viewModel.loadTemplatesForRecord(recordId ?: "", primaryDiagnosisCode)
    }

    /**
     * A positive answer reaches onResult with LEAVE_REVISE_PAGE, because this fragment is passed
     * to build as the result target.
     */
    private fun showLeaveReviseDialog() {
        CustomConfirmationDialog.Builder().apply {
            setTitle("${requireContext().getString(R.string.leave_revise_edit_screen_title)}")
            setMessage("${requireContext().getString(R.string.leave_revise_edit_screen_description)}")
            setPositiveBtnText(requireContext().getString(R.string.leave_btn_text))
            setNegativeBtnText(requireContext().getString(R.string.back))
            setRequestCode(LEAVE_REVISE_PAGE)
            build(this@MedicineRecommendationFragment).show(childFragmentManager, tag)
        }
    }

    /**
     * count selects the plural form and also fills the message, so count 2 gives the plural text
     * for 2. The only button just closes the dialog, because onResult has no branch for
     * TEMPLATE_ALLERGY_UPDATED.
     */
    private fun showTemplateUpdatedDialog(count: Int) {
        CustomConfirmationDialog.Builder().apply {
            setTitle("${requireContext().getString(R.string.template_updated_title)}")
            setMessage(requireContext().resources.getQuantityString(R.plurals.template_updated_message, count, count))
            setPositiveBtnText(requireContext().getString(R.string.button_ok))
            setRequestCode(TEMPLATE_ALLERGY_UPDATED)
            build(this@MedicineRecommendationFragment).show(childFragmentManager, tag)
        }
    }

    /**
     * Passes the screen's context to ProductSearchActivity as extras, including the revise and
     * product recommendation flags, so the search works on the same record and flow.
     */
    private fun launchProductSearch(requestCode: Int) {
        val searchIntent =
            Intent(activity, ProductSearchActivity::class.java)
                .apply {
                    putExtra("prescription_record_id", recordId)
                    putExtra("medicine_edit", "medicine_search")
                    putExtra("consultationStatus", consultationStatus)
                    putExtra("isMiniConsultation", isMiniConsultation)
                    putExtra("validation_id", validationId)
                    putExtra("isReviseFlow", isReviseFlow)
                    putExtra("is_product_recommendation", isProductRecommendation)
                    putExtra("CONSULTATION_TYPE", capturedConsultationType)
                }
        startActivity(searchIntent)
    }

    /**
     * Builds the preselected sheet values from the current validity info and opens the sheet,
     * which requires erxValidityInfo to hold a value because of the non-null assertion. The unit
     * label comes from the parsed expiry unit map when that map contains the raw unit; otherwise
     * the raw unit is shown. Parser and IO failures also fall back to the raw unit.
     */
    private fun openValiditySheet() {
        val validityInfo = viewModel.erxValidityInfo.value!!
        val (extrenalexpiryTimeValue, externalExpiryTimeUnit, externalRedeemCount) = validityInfo
        val expiryTimeUnit =
            try {
                val parseUnit = ExpiryDateUnitXmlParser.parseUnits(requireContext(), resources.getXml(R.xml.expiry_date_unit))
                if (parseUnit.containsKey(externalExpiryTimeUnit)) {
                    parseUnit[externalExpiryTimeUnit] ?: ""
                } else {
                    externalExpiryTimeUnit
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                externalExpiryTimeUnit
            } catch (e: IOException) {
                e.printStackTrace()
                externalExpiryTimeUnit
            }

        var expiryDateData = ExpireDateValidityItem(extrenalexpiryTimeValue, externalExpiryTimeUnit, "$extrenalexpiryTimeValue $expiryTimeUnit")
        if (isDigitalClinicConsultation) {
            expiryDateData = ExpireDateValidityItem(extrenalexpiryTimeValue, externalExpiryTimeUnit, "$extrenalexpiryTimeValue $expiryTimeUnit")
        }
        // In iteration mode a whole number of months replaces the value-and-unit label; for
        // example, 60 days becomes the month option with 2. Any other value keeps the plain label.
        if (isIterModeActive) {
            val iterValidityLabel = formatIterValidityLabel(viewModel.erxValidityInfo.value!!)
            expiryDateData =
                ExpireDateValidityItem(
                    extrenalexpiryTimeValue,
                    externalExpiryTimeUnit,
                    iterValidityLabel ?: expiryDateData.expiryTimeString,
                )
        }
        // Iteration mode uses a fixed iteration string. Otherwise the plural resource takes its
        // form from the count, so counts 1 and 3 get different wording.
        val redeemCountData =
            RedeemCountValidityItem(
                externalRedeemCount,
                if (isIterModeActive) {
                    getString(R.string.iter_redeem_option, externalRedeemCount.toInt())
                } else {
                    resources.getQuantityString(
                        R.plurals.redeem_count,
                        externalRedeemCount.toInt(),
                        externalRedeemCount.toInt(),
                    )
                },
            )
        validityDefaultExpiry = expiryDateData
        validityDefaultRedeem = redeemCountData
        // Saves only when both items are chosen. For product recommendations it also logs the
        // edit: isDefault is true only when both the expiry value and the redeem count equal the
        // values the sheet opened with. Values that are not numbers are logged as 0. Choosing 30
        // days and 2 refills when the sheet opened with 30 and 1 logs 30, 2 and false.
        validityConfirmCallback = { expiryDate, redeemCount ->
            if (expiryDate != null && redeemCount != null) {
                viewModel.saveValidityItems(recordId ?: "", expiryDate, redeemCount)
                if (isProductRecommendation) {
                    val isDefault = expiryDate.expireTimeValue == expiryDateData.expireTimeValue &&
                        redeemCount.maxRedeemCountValue == externalRedeemCount
                    val days = expiryDate.expireTimeValue.toIntOrNull() ?: 0
                    val refills = redeemCount.maxRedeemCountValue.toIntOrNull() ?: 0
                    ErxAnalyticsLogger.trackValidityEdit(days, refills, isDefault)
                }
            }
        }
        showValiditySheet.value = true
    }

    /**
     * Hosts the validity bottom sheet in the ComposeView added in onViewCreated. Nothing is drawn
     * unless showValiditySheet is true. Dismissing and confirming both reset that state, and
     * confirming then runs validityConfirmCallback. The iteration branch uses fixed item lists and
     * iteration titles; the other branch builds its items from configuration and keeps the default
     * titles.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun ValiditySheetHost(
        composeView: ComposeView,
    ) {
        if (showValiditySheet.value) {
            // isIterModeActive is a plain field, not Compose state. The layout is chosen from its
            // value when this composable runs, and a later change does not redraw an open sheet by
            // itself.
            val isIterMode = isIterModeActive
            ModalBottomSheet(
                onDismissRequest = { showValiditySheet.value = false },
                shape = getIterSheetTopShape(),
                containerColor = Color.White,
                dragHandle = {},
            ) {
                if (isIterMode) {
                    MedicineValidityBottomSheetContent(
                        expiryItems = buildExpiryItems(composeView.resources),
                        redeemItems = buildRedeemItems(composeView.resources),
                        expiryItem = validityDefaultExpiry,
                        redeemItem = validityDefaultRedeem,
                        onConfirm = { expiryDate, redeemCount ->
                            showValiditySheet.value = false
                            validityConfirmCallback?.invoke(expiryDate, redeemCount)
                        },
                        sectionTitleRes = R.string.iter_sheet_title,
                        expiryTitleRes = R.string.iter_sheet_validity_duration,
                        repeatTitleRes = R.string.iter_sheet_rx_iteration,
                        buttonTextRes = R.string.save_button,
                        style = ValiditySheetStyle.ITER,
                    )
                } else {
                    MedicineValidityBottomSheetContent(
                        expiryItems = buildExpiryItemsFromConfig(requireContext(), composeView.resources),
                        redeemItems = buildRedeemItemsFromConfig(composeView.resources),
                        expiryItem = validityDefaultExpiry,
                        redeemItem = validityDefaultRedeem,
                        onConfirm = { expiryDate, redeemCount ->
                            showValiditySheet.value = false
                            validityConfirmCallback?.invoke(expiryDate, redeemCount)
                        },
                        style = ValiditySheetStyle.ITER,
                    )
                }
            }
        }
    }

    /**
     * Draws the validity summary. The erxValidityInfo observer calls it, and so does the
     * isIterMode observer, because the labels depend on isIterModeActive. It returns early when
     * the fragment is detached, since it reads resources and the binding.
     */
    private fun updateValidityDisplay(validityInfo: ErxValidityInfo) {
        if (!isAdded) return
        val expiryTimeUnit =
            try {
                val parseUnit = ExpiryDateUnitXmlParser.parseUnits(requireContext(), resources.getXml(R.xml.expiry_date_unit))

                if (parseUnit.containsKey(validityInfo.expireTimeUnit)) {
                    parseUnit[validityInfo.expireTimeUnit] ?: ""
                } else {
                    validityInfo.expireTimeUnit
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                validityInfo.expireTimeUnit
            } catch (e: IOException) {
                e.printStackTrace()
                validityInfo.expireTimeUnit
            }

        // The item keeps the raw value and unit from the first two components; only its label is
        // localised.
        val (extrenalexpiryTimeValue, externalExpiryTimeUnit) = validityInfo
        val expiryDateData =
            ExpireDateValidityItem(
                extrenalexpiryTimeValue,
                externalExpiryTimeUnit,
                formatIterValidityLabel(validityInfo)
                    ?: "${validityInfo.expireTimeValue} $expiryTimeUnit",
            )
        val redeemCountData =
            RedeemCountValidityItem(
                validityInfo.maxRedeemCount,
                if (isIterModeActive) {
                    getString(
                        R.string.iter_redeem_option,
                        validityInfo.maxRedeemCount.toInt(),
                    )
                } else {
                    resources.getQuantityString(
                        R.plurals.redeem_count,
                        validityInfo.maxRedeemCount.toInt(),
                        validityInfo.maxRedeemCount.toInt(),
                    )
                },
            )

        requireBinding().sectionValidity.tvValidityDateExpire.text =
            expiryDateData.toString()
        // Product recommendations hide the redeem count row and do not set its text.
        requireBinding().sectionValidity.layoutAvailableToUse.visibility =
            if (isProductRecommendation) View.GONE else View.VISIBLE
        if (!isProductRecommendation) {
            requireBinding().sectionValidity.tvValidityRedeemCount.text =
                redeemCountData.toString()
        }

        // The assisted banner shows only while some line still has generated documents that the
        // user has not edited, the template is not edited and revise mode is off. Any one of these
        // failing hides it.
        val hasAirbenderProductNotEdited =
            viewModel.medicines.value?.any {
                it.airbenderGeneratedDocuments == true && !it.isEditedByUser
            } ?: false
        if (hasAirbenderProductNotEdited && !validityInfo.erxTemplateEdited && !isReviseFlow) {
            requireBinding().sectionValidity.layoutAssistedByAirBender.root.visibility =
                View.VISIBLE
        } else {
            requireBinding().sectionValidity.layoutAssistedByAirBender.root.visibility = View.GONE
        }
    }

    /**
     * Returns a month label only in iteration mode and only for positive day counts that divide by
     * 30. For example, 90 gives the option for 3, while 45, 0 or a value that is not a number
     * returns null, and callers then fall back to the value-and-unit label.
     */
    private fun formatIterValidityLabel(validityInfo: ErxValidityInfo): String? {
        if (!isIterModeActive) return null
        val days = validityInfo.expireTimeValue.toIntOrNull() ?: return null
        if (days <= 0 || days % 30 != 0) return null
        return getString(R.string.iter_validity_month_option, days / 30)
    }

    /**
     * Registers every observer on viewLifecycleOwner, so they stop with the view and are
     * registered again on the next onViewCreated. LiveData delivers to that owner only while the
     * view exists, which lets the observers touch the binding directly.
     */
    private fun observeViewModel() {
        // Ordinary record flows start with the dosage warning hidden. Only the loading observer
        // can show it, and only for mini or digital clinic consultations.
        if (isMiniConsultation == false && (validationId.isNullOrEmpty())) {
            requireBinding().llDosageWarning.visibility = View.GONE
        }

        // Entering revise mode shows the reason picker and installs its listener. Leaving it
        // reloads the record's medicines and hides the picker. Each true emission installs a new
        // listener on the same radio group, and that listener replaces the previous one.
        viewModel.isReviseRecemondation.observe(
            viewLifecycleOwner,
            Observer { isActive ->
                if (isActive == true) {
                    isReviseFlow = true
                    requireBinding().reviseReasons.root.visibility = View.VISIBLE
                    requireBinding().viewDividerRevise.visibility = View.VISIBLE
                    reviseFlowListener.onReviseFlowActive(isDigitalClinicConsultation, isMiniConsultation)
                    setupReviseReasonListener()
                } else {
                    isReviseFlow = false
                    viewModel.refreshMedicines(
                        recordId ?: "",
                        primaryDiagnosisCode,
                        dcConsultationParentCategory,
                        isProductRecommendation,
                    )
                    requireBinding().reviseReasons.root.visibility = View.GONE
                    requireBinding().viewDividerRevise.visibility = View.GONE
                    reviseFlowListener.onReviseFlowInactive()
                }
            },
        )
        // During loading the dosage warning is shown for mini and digital clinic consultations.
        // Hiding the shimmer afterwards does not hide the warning.
        viewModel.shouldShowLoading.observe(
            viewLifecycleOwner,
            Observer { isLoading ->
                if (isLoading == true) {
                    requireBinding().shimmerLoading.visibility = View.VISIBLE
                    if (isMiniConsultation == true || isDigitalClinicConsultation) {
                        requireBinding().llDosageWarning.visibility = View.VISIBLE
                    }
                } else {
                    requireBinding().shimmerLoading.visibility = View.GONE
                }
            },
        )
        // An error hides the dosage warning along with showing the error view.
        viewModel.shouldShowError.observe(
            viewLifecycleOwner,
            Observer { hasError ->
                if (hasError == true) {
                    requireBinding().errorView.root.visibility = View.VISIBLE
                    requireBinding().llDosageWarning.visibility = View.GONE
                } else {
                    requireBinding().errorView.root.visibility = View.GONE
                }
            },
        )
        // An empty result in revise mode also removes the revise reasons and disables done,
        // because no lines are left to revise.
        viewModel.shouldShowEmpty.observe(
            viewLifecycleOwner,
            Observer { isEmpty ->
                if (isEmpty == true) {
                    requireBinding().emptyView.root.visibility = View.VISIBLE
                    requireBinding().llDosageWarning.visibility = View.GONE
                    if (isReviseFlow) {
                        requireBinding().reviseReasons.root.visibility = View.GONE
                        doneButtonStatusListener?.disableDoneButton()
                        reviseFlowListener.onReviseCancelled()
                    }
                } else {
                    requireBinding().emptyView.root.visibility = View.GONE
                }
            },
        )
        // Mini consultations and the validation flow skip the template picker: they show the
        // detail list and load the first template's lines directly. If the notes view model has
        // already requested content, the activity closes instead. Other flows show the template
        // list, and for product recommendations they log how many templates were offered, with 0
        // logged for a null list.
        viewModel.recommendedTemplates.observe(
            viewLifecycleOwner,
            Observer { recommendedTemplate ->
                if (isMiniConsultation == true || !(validationId.isNullOrEmpty())) {
                    showMedicineDetailList()
                    if (notesViewModel?.isContentRequested() == true) {
                        activity?.finish()
                        return@Observer
                    } else {
                        if (!recommendedTemplate.isNullOrEmpty()) {
                            viewModel.loadTemplateLines(
                                recordId ?: "",
                                recommendedTemplate[0].id,
                                recommendedTemplate[0].templateProducts,
                                dcConsultationParentCategory,
                            )
                        }
                    }
                } else {
                    showRecommendedTemplates(recommendedTemplate.orEmpty())
                    if (isProductRecommendation) {
                        ErxAnalyticsLogger.trackTemplateListView(recordId, primaryDiagnosisCode, recommendedTemplate.orEmpty().size)
                    }
                }
            },
        )
        // A non-empty list replaces the template list with the detail list. The review banner is
        // hidden for an empty list and never shown for offline consultations. Every emission,
        // empty or not, goes to the shared view model and the adapter, and the revise flag is set
        // on the adapter before its list.
        viewModel.medicines.observe(
            viewLifecycleOwner,
            Observer { medicineList ->
                if (medicineList.isNotEmpty()) {
                    requireBinding().rvRecommendedTemplate.visibility = View.GONE

                    requireBinding().rvMedicineDetail.visibility = View.VISIBLE
                    if (PrescriptionConfig.getInstance().serviceType != "offline_consultations") {
                        requireBinding().allergyPregnancyReviewBanner.visibility =
                            View.VISIBLE
                    }
                } else {
                    requireBinding().allergyPregnancyReviewBanner.visibility =
                        View.GONE
                }
                val mSharedViewModel: MedicineSharedViewModel =
                    getMedicineSharedViewModel()
                mSharedViewModel.setPrescriptionInfo(medicineList)
                medicineDetailAdapter.setReviseFlow(isReviseFlow)
                medicineDetailAdapter.setPrescriptionInfoList(medicineList)

                // Logged once, only for online consultations, with the number of lines whose
                // substitution is a soft swap; three lines with one soft swap log 1.
                if (!hasTrackedCartPageView && SwapEligibility.isOnlineConsultation()) {
                    hasTrackedCartPageView = true
                    val doctorId = PrescriptionConfig.getInstance().doctorId
                    val softSwapCount = medicineList.count { it.substitutionInfo?.isSoftSwap == true }
                    val serviceType = PrescriptionConfig.getInstance().serviceType

                    ErxAnalyticsLogger.trackPrescriptionView(recordId, doctorId, softSwapCount, serviceType)
                }
            },
        )
        viewModel.erxValidityInfo.observe(
            viewLifecycleOwner,
            Observer { validityInfo ->
                updateValidityDisplay(validityInfo ?: return@Observer)
            },
        )
        // The flag is stored before redrawing, so updateValidityDisplay builds the iteration
        // labels with the new value.
        viewModel.isIterMode.observe(
            viewLifecycleOwner,
            Observer { isIterEnabled ->
                isIterModeActive = isIterEnabled
                viewModel.erxValidityInfo.value?.let { updateValidityDisplay(it) }
            },
        )
        // Replaces the diagnosis code taken from the arguments. Later loads, deletes and the
        // template title use this value.
        viewModel.mostValidatedPrimaryDiagnosisCode.observe(
            viewLifecycleOwner,
            Observer { it ->
                primaryDiagnosisCode = it
            },
        )
        // The title shows primaryDiagnosisCode as it is when this flag emits.
        viewModel.shouldShowRecommendedTemplateTitleText.observe(
            viewLifecycleOwner,
            Observer { isTemplateVisible ->
                if (isTemplateVisible) {
                    requireBinding().textViewRecommendedMedicineTemplates.visibility =
                        View.VISIBLE
                    requireBinding().textViewRecommendedMedicineTemplates.text =
                        getString(
                            R.string.medicine_recommendation_prescription_template_title_label,
                            primaryDiagnosisCode,
                        )
                } else {
                    requireBinding().textViewRecommendedMedicineTemplates.visibility =
                        View.GONE
                }
            },
        )
        // Each emission also re-checks the price-sensitive banner, besides toggling the manual add
        // section.
        viewModel.shouldShowAddMedicineManually.observe(
            viewLifecycleOwner,
            Observer { isAddMedicineVisible ->
                if (isAddMedicineVisible == true) {
                    requireBinding().viewAddMedicine.visibility =
                        View.VISIBLE
                } else {
                    requireBinding().viewAddMedicine.visibility = View.GONE
                }
                updatePriceSensitiveBanner()
            },
        )
        viewModel.shouldShowAddMedicine.observe(
            viewLifecycleOwner,
            Observer { isAddMedicineButtonVisible ->
                if (isAddMedicineButtonVisible == true) {
                    requireBinding().btnAddMedicine.visibility =
                        View.VISIBLE
                } else {
                    requireBinding().btnAddMedicine.visibility = View.GONE
                }
            },
        )
        viewModel.shouldShowValiditySection.observe(
            viewLifecycleOwner,
            Observer { isValidityVisible ->
                if (isValidityVisible) {
                    requireBinding().sectionValidity.root.visibility = View.VISIBLE
                    requireBinding().viewDivider.visibility = View.VISIBLE
                } else {
                    requireBinding().sectionValidity.root.visibility = View.GONE
                    requireBinding().viewDivider.visibility = View.GONE
                }
            },
        )
        // Visibility and enablement are handled separately. Even when the state allows enabling,
        // evaluateDoneButtonState can keep done disabled because of unsaved products or the revise
        // rule.
        viewModel.shouldShowDoneButton.observe(
            viewLifecycleOwner,
            Observer { state ->
                if (state.shouldShowDoneButton) {
                    doneButtonVisibilityListener?.showDoneButton()
                } else {
                    doneButtonVisibilityListener?.hideDoneButton()
                }
                if (state.shouldEnableDoneButton) {
                    evaluateDoneButtonState()
                } else {
                    doneButtonStatusListener?.disableDoneButton()
                }
            },
        )
        // Package lines go to their own adapter and their own slot in the shared view model,
        // separate from plain medicines. Every emission makes the package list visible, even an
        // empty one.
        viewModel.packageLiveData.observe(
            viewLifecycleOwner,
            Observer { medicineList ->
                requireBinding().rvMedicineDetailWithPackage.visibility = View.VISIBLE
                if (PrescriptionConfig.getInstance().serviceType != "offline_consultations") {
                    requireBinding().allergyPregnancyReviewBanner.visibility =
                        View.VISIBLE
                }
                medicineDetailWithPackageAdapter.updatePackageProducts(medicineList)
                val mSharedViewModel: MedicineSharedViewModel =
                    getMedicineSharedViewModel()
                mSharedViewModel.setPackagePrescriptionInfo(medicineList)
            },
        )
        // Keeps the field in step with the view model and applies the done button rule again.
        viewModel.hasPrefillDataChanged.observe(
            viewLifecycleOwner,
            Observer { hasPrefill ->
                hasPrefillDataChanged = hasPrefill
                updateDoneButtonStatus()
            },
        )
        // Only positive counts open the dialog and log analytics, so a count of 0 stays silent.
        viewModel.allergyRemovedFromTemplate.observe(
            viewLifecycleOwner,
            Observer { medicineCount ->
                if (medicineCount > 0) {
                    showTemplateUpdatedDialog(medicineCount)
                    ErxAnalyticsLogger.trackTemplateAllergyRemoved(recordId, medicineCount)
                }
            },
        )
    }

    /**
     * Finds the patient for the header. If the config has an acquirer and DoctorNotesActivity has
     * a form group submission id, the header is drawn immediately. Otherwise the consultation is
     * fetched and its submission id is kept for showPatientDetail. Fetch failures are ignored and
     * the header stays as it was. The listener hears only about the config acquirer, never about a
     * fetched one.
     */
    private fun loadPrescriptionAcquirer() {
        val prescriptionConfig = PrescriptionConfig.getInstance()
        val acquirer = prescriptionConfig.prescriptionAcquirer
        if (acquirer != null && DoctorNotesActivity.formGroupSubmissionId != null) {
            onPatientInfoAvailable(acquirer)
            if (isPrescriptionConfigEnabled()) {
                setupPatientNameClick()
                showPatientDetail()
            }
        } else {
            notesViewModel?.fetchConsultation(
                object :
                    PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                    override fun onSuccess(data: Consultation?) {
                        formGroupSubmissionId = data?.consultationNotes?.formGroupSubmissionId
                        data?.prescriptionAcquirer?.let { onPatientInfoAvailable(it) }
                        // The fetch finishes asynchronously, so these checks keep
                        // setupPatientNameClick and showPatientDetail from running against a view
                        // that is already destroyed.
                        if (isPrescriptionConfigEnabled() && isAdded && view != null && _binding != null) {
                            setupPatientNameClick()
                            showPatientDetail()
                        }
                    }

                    override fun onFailure(error: UCError?) {
                    }
                },
            )
        }
        acquirer?.let { listener?.onPrescriptionAcquirerSelected(it) }
    }

    /**
     * False when no prescription config is set, and also when generative AI is off for the
     * consultation type.
     */
    private fun isPrescriptionConfigEnabled(): Boolean {
        return Prescription.prescriptionConfig?.isGenerativeAiEnabledFor(
            DoctorNotesActivity.CONSULTATION_TYPE,
        ) ?: false
    }

    private fun updateEmptyViewMessage() {
        if (isProductRecommendation) {
            requireBinding().emptyView.textViewErrorMessage.setText(R.string.medicine_recommendation_vitamin_template_empty_label)
        }
    }

    /**
     * Created once and reused, so later calls to showPatientDetail attach the same instance again
     * instead of building a new one.
     */
    private lateinit var patientDetail: PatientDetailFragment
    /**
     * Expanded state of the patient details, flipped by each tap on the patient name.
     */
    private var isDropdownClicked = false
    /**
     * Puts the patient detail fragment into its container and starts it collapsed. For the
     * submission id it tries the static on DoctorNotesActivity first, then the fetched id, then an
     * empty string. It is skipped once state is saved, because committing a transaction after that
     * throws IllegalStateException.
     */
    private fun showPatientDetail() {
        if (!::patientDetail.isInitialized) {
            patientDetail =
                PatientDetailFragment.newInstance(
                    recordId ?: "",
                    "consultationDetailFragment",
                    null,
                    false,
                    DoctorNotesActivity.formGroupSubmissionId ?: formGroupSubmissionId ?: "",
                    null,
                    null,
                    null,
                )
        }
        if (!isStateSaved) {
            fragmentManager?.beginTransaction()?.replace(
                R.id.fragmentPatientDetailsMedicineRecommendation,
                patientDetail,
            )?.commit()
            requireBinding().patientDetailLayouts.visibility = View.GONE
        }
    }

    /**
     * Analytics fire only on expanding, not on collapsing.
     */
    private fun setupPatientNameClick() {
        requireBinding().patientNameConstraintLayout.setOnClickListener {
            isDropdownClicked = !isDropdownClicked
            requireBinding().patientDetailLayouts.visibility =
                if (isDropdownClicked) View.VISIBLE else View.GONE

            if (isDropdownClicked) {
                notesViewModel?.trackComponentView(recordId ?: "")
                notesViewModel?.trackPatientDrawerClick(
                    recordId ?: "",
                    "chat_room",
                    DoctorNotesActivity.CONSULTATION_TYPE,
                    dcConsultationParentCategory,
                )
            }
        }
    }

    /**
     * Returns the activity-scoped shared view model, so other screens in the same activity see the
     * lines this fragment publishes.
     */
    fun getMedicineSharedViewModel(): MedicineSharedViewModel {
        return mViewModel
    }

    private val mViewModel: MedicineSharedViewModel by activityViewModels()

    /**
     * Outside revise mode done is always enabled. In revise mode it needs both a selected reason
     * and changed data, the same rule the revise reason listener applies.
     */
    private fun updateDoneButtonStatus() {
        if (isReviseFlow) {
            val isNoteSelected = requireBinding().reviseReasons.radioGroupOptions.checkedRadioButtonId != RadioGroup.NO_ID
            if (isNoteSelected && hasPrefillDataChanged) {
                doneButtonStatusListener?.enableDoneButton()
            } else {
                doneButtonStatusListener?.disableDoneButton()
            }
        } else {
            doneButtonStatusListener?.enableDoneButton()
        }
    }

    // In mini and digital clinic consultations, done stays disabled until every product,
    // package sub-products included, has been saved.
    private fun evaluateDoneButtonState() {
        // Every path also sets the done flag on the host MedicineListActivity, which requires the
        // context to be that activity.
        if (isMiniConsultation != true && !isDigitalClinicConsultation) {
            updateDoneButtonStatus()
            (context as MedicineListActivity).setDoneButtonEnabled(true)
            return
        }
        // Collects the plain medicines and every package's sub-products. A null list or null
        // subProducts adds nothing, so with no data the method falls through to
        // updateDoneButtonStatus and enables the activity's flag.
        val allProducts = ArrayList<PrescriptionInfo>()
        viewModel.medicines.value?.let { allProducts.addAll(it) }
        viewModel.packageLiveData.value?.forEach { packageInfo ->
            packageInfo.subProducts?.let { allProducts.addAll(it) }
        }
        val unsavedProduct = allProducts.firstOrNull { !it.savedPrescription }
        if (unsavedProduct != null) {
            doneButtonStatusListener?.disableDoneButton()
            (context as MedicineListActivity).setDoneButtonEnabled(false)
            return
        }
        updateDoneButtonStatus()
        (context as MedicineListActivity).setDoneButtonEnabled(true)
    }

    /**
     * The compose callback is taken from the parent fragment first, then from the host context,
     * and IllegalArgumentException is thrown if neither implements it. The other four listeners
     * are cast from the context directly, so a host missing any of those interfaces fails with
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        composeCallback =
            when {
                parentFragment is PrescriptionComposeCallback -> parentFragment as PrescriptionComposeCallback
                context is PrescriptionComposeCallback -> context
                else -> throw IllegalArgumentException("$context must implement PrescriptionComposeCallback")
            }
        doneButtonVisibilityListener = context as DoneButtonVisibilityListener
        doneButtonStatusListener = context as DoneButtonStatusListener
        toggleToast = context as ToggleToastListener
        reviseFlowListener = context as ReviseFlowListener
    }

    /**
     * Registered here and again in onStart, and unregistered in onStop. EventBus events are
     * delivered again once the fragment restarts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Backing field for requireBinding. It is set to null in onDestroyView, so the fragment holds
     * no views after they are destroyed.
     */
    private var _binding: FragmentMedicineRecomendationBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding =
            FragmentMedicineRecomendationBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Unregistering here covers a fragment that was created but never started, because onStop does
     * not run in that case.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        composeCallback = null
        doneButtonStatusListener = null
        doneButtonVisibilityListener = null
        toggleToast = null
        super.onDestroy()
    }

    /**
     * The binding is dropped together with the view while the fragment instance may live on, so
     * later callbacks check _binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * EventBus delivers this on the main thread, and loadPrescriptionAcquirer also calls it
     * directly. It returns early once the view is gone. With generative AI enabled it shows a name
     * header, moves the content below it, and then shows either the continuous-care package
     * details or the gender and age pills. Otherwise it shows the ID card and binds the patient
     * when one is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPatientInfoAvailable(patientInfo: PrescriptionAcquirer?) {
        if (!isAdded || _binding == null) return

        if (isPrescriptionConfigEnabled()) {
            requireBinding().patientNameConstraintLayout.visibility = View.VISIBLE

            // The layout params must be assigned back for the new anchor below the name header to
            // take effect.
            val params = requireBinding().container.layoutParams as ConstraintLayout.LayoutParams
            params.topToBottom = R.id.patientNameConstraintLayout
            requireBinding().container.layoutParams = params
            requireBinding().patientsName.text = patientInfo?.name

            if (Utils.isContinuousCareEnabled(requireContext())) {
                DoctorNotesActivity.dcCategoryDetail?.let {
                    requireBinding().patientsDcPackage.text = it
                    requireBinding().patientsDcPackage.visibility = View.VISIBLE
                }
                DoctorNotesActivity.dcTreatmentDetails?.let {
                    requireBinding().patientsDcPackageStatus.text = it
                    requireBinding().patientsDcPackageStatus.visibility = View.VISIBLE
                }
                requireBinding().idCard.visibility = View.GONE
            } else {
                val ageValue = DateUtils.getAgeFromDateOfBirth(patientInfo)
                requireBinding().patientsGenderPill.text =
                    Utils.getLocalizedGender(requireContext(), patientInfo?.gender)
                requireBinding().patientsAgePill.text =
                    ageValue + " " + ContextCompat.getString(requireContext(), R.string.years)
                requireBinding().patientsGenderAge.visibility = View.VISIBLE

                // The more link appears only for a non-null acquirer that Utils.isAcquirerEmpty
                // reports as empty.
                if (patientInfo != null && Utils.isAcquirerEmpty(patientInfo)) {
                    requireBinding().moreText.visibility = View.VISIBLE
                    requireBinding().moreText.text = getString(R.string.more)
                }
            }
        } else {
            requireBinding().idCard.visibility = View.VISIBLE
            patientInfo?.let { requireBinding().idCard.bindPatient(it) }
        }
    }

    /**
     * Refreshes the price-sensitive banner. All three adapters are rebound only when eligibility
     * changed since the previous resume, for example from false to true.
     */
    override fun onResume() {
        super.onResume()
        updatePriceSensitiveBanner()

        val isEligible = AffordabilityEligibility.isEligible(recordId)
        if (lastAffordabilityEligible != null && lastAffordabilityEligible != isEligible) {
            recommendedTemplateAdapter.notifyDataSetChanged()
            medicineDetailAdapter.notifyDataSetChanged()
            medicineDetailWithPackageAdapter.notifyDataSetChanged()
        }
        lastAffordabilityEligible = isEligible
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // The isRegistered check matters because registration happens in both onCreate and
        // onStart, so the subscriber may already be unregistered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Order matters here. The notes view model must exist before loadPrescriptionAcquirer and
     * loadConsultationProfileStatus use it. setupViews connects the adapters before the observers
     * push data. primaryDiagnosisCode is set before observeViewModel and the loads read it.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val factory = NotesViewModelFactory(requireContext())
        notesViewModel = ViewModelProvider(this, factory)[NotesViewModel::class.java]
        notesViewModel?.mId = recordId

        ucSaveProduct = Injection.provideSaveProduct(requireContext())
        // The validation flow skips loading the patient header.
        if (validationId.isNullOrEmpty()) {
            loadPrescriptionAcquirer()
        }
        setupViews()

        arguments?.getString("primary_diagnosis_code").orEmpty().also {
            primaryDiagnosisCode = it
        }
        // The banner string holds HTML markup; flag 0 is Html.FROM_HTML_MODE_LEGACY.
        requireBinding().allergyPregnancyReviewBannerText.text = Html.fromHtml(
            getString(R.string.possible_allergy_pregnancy_review_banner_title),
            0,
        )

        loadConsultationProfileStatus()

        (view as? ViewGroup)?.let { container ->
            val composeView = ComposeView(requireContext())
            // Disposes the composition when the view tree's lifecycle is destroyed, which follows
            // the fragment's view rather than the fragment itself.
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            composeView.setContent {
                ValiditySheetHost(composeView)
            }
            // Added to the root view, so the sheet host lives and dies with the fragment view.
            container.addView(composeView)
        }

        // The iteration context applies only to mini consultations outside the validation flow.
        viewModel.setIterContext(recordId, isMiniConsultation == true && (validationId.isNullOrEmpty()))
        observeViewModel()
        if (!validationId.isNullOrEmpty()) {
            viewModel.loadRecommendationsForValidation(primaryDiagnosisCode, dcConsultationParentCategory, validationId ?: "")
        } else {
            viewModel.loadRecommendations(recordId ?: "", primaryDiagnosisCode, dcConsultationParentCategory, isProductRecommendation)
        }
        // Observers are already registered at this point, so setting the flag to false makes the
        // revise observer refresh the medicines and hide the picker before the templates load.
        if (isMiniConsultation == true) {
            viewModel.isReviseRecemondation.value = false
            viewModel.loadTemplatesForRecord(recordId ?: "", primaryDiagnosisCode)
        }
        // Registered on viewLifecycleOwner, so it goes away with the view. In revise mode the user
        // is asked before leaving. Other non-mini, non-digital-clinic flows with an allergic line
        // hand over to the activity's allergy dialog when the configuration enables the warning.
        // Mini consultations turn revise mode on and reload templates before leaving. The toast
        // and the save event appear only when lines exist, and then the activity finishes.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isReviseFlow) {
                        showLeaveReviseDialog()
                        return
                    }
                    val medicineList = viewModel.loadPrescriptionInfos(recordId)
                    if (isMiniConsultation != true && !isDigitalClinicConsultation && !medicineList.isNullOrEmpty() &&
                        medicineList.any { it.allergicToPatient == true }
                    ) {
                        // The allergy dialog needs a compose configuration that exists and enables
                        // the warning; otherwise the back press goes on as usual.
                        val configuration = PrescriptionConfig.getInstance().awaitComposeConfigInfo().prescriptionComposeConfiguration
                        if (configuration != null && configuration.isAllergyWarningEnabled) {
                            (requireActivity() as? MedicineListActivity)?.showAllergyConfirmationDialog()
                            return
                        }
                    }
                    if (isMiniConsultation == true) {
                        viewModel.isReviseRecemondation.value = true
                        viewModel.loadTemplatesForRecord(recordId ?: "", primaryDiagnosisCode)
                    }
                    if (!medicineList.isNullOrEmpty()) {
                        Toast.makeText(activity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
                        ErxAnalyticsLogger.trackEprescriptionSaved("back", recordId)
                    }
                    requireActivity().finish()
                }
            },
        )
    }

    /**
     * Handles confirmation dialog results by request code. REMOVE_MEDICINE deletes the line whose
     * product key and type showRemoveMedicineDialog put in the bundle; the key must be present as
     * a String, since it is cast without a null check. LEAVE_REVISE_PAGE turns revise mode on,
     * deletes the line for the bundled key or an empty key, refreshes the medicines and closes the
     * activity. Any other code, including TEMPLATE_ALLERGY_UPDATED, does nothing.
     */
    override fun onResult(
        resultCode: Int,
        requestCode: Int,
        results: Bundle,
    ) {
        when (requestCode) {
            REMOVE_MEDICINE -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.deleteLine(
                        recordId ?: "",
                        primaryDiagnosisCode,
                        results.get(REMOVE_MEDICINE_KEY) as String,
                        results.getString("param_product_type"),
                        dcConsultationParentCategory,
                        isProductRecommendation,
                    )
                }
            }

            LEAVE_REVISE_PAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.isReviseRecemondation.value = true
                    viewModel.deleteLine(
                        recordId ?: "",
                        primaryDiagnosisCode,
                        results.getString(REMOVE_MEDICINE_KEY) ?: "",
                        results.getString("param_product_type"),
                        dcConsultationParentCategory,
                        isProductRecommendation,
                    )
                    viewModel.refreshMedicines(recordId ?: "", primaryDiagnosisCode, dcConsultationParentCategory, isProductRecommendation)
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * Dismissing any dialog leaves the screen unchanged.
     */
    override fun onCancelled(
        requestCode: Int,
        results: Bundle?,
    ) {
    }

    /**
     * Template mode hides the detail list, its divider and the review banner, and shows the
     * template list.
     */
    private fun showRecommendedTemplates(recommendedTemplate: List<RecommendedTemplate>) {
        requireBinding().allergyPregnancyReviewBanner.visibility = View.GONE

        requireBinding().rvMedicineDetail.visibility = View.GONE
        requireBinding().viewDivider2.visibility = View.GONE

        requireBinding().rvRecommendedTemplate.visibility = View.VISIBLE
        recommendedTemplateAdapter.setData(recommendedTemplate)
    }

    /**
     * Detail mode mostly reverses showRecommendedTemplates but leaves the divider alone. The
     * review banner stays hidden for offline consultations.
     */
    private fun showMedicineDetailList() {
        requireBinding().rvMedicineDetail.visibility = View.VISIBLE
        if (PrescriptionConfig.getInstance().serviceType != "offline_consultations") {
            requireBinding().allergyPregnancyReviewBanner.visibility = View.VISIBLE
        }
        requireBinding().rvRecommendedTemplate.visibility = View.GONE
    }

    /**
     * Manual selection loads the chosen template's lines and turns analytics on, unlike the
     * automatic first-template load in the templates observer.
     */
    override fun onTemplateSelected(
        templateId: Int,
        templateProducts: List<RecommendedTemplate.TemplateProduct>,
    ) {
        showMedicineDetailList()
        viewModel.loadTemplateLines(
            recordId ?: "",
            templateId,
            templateProducts,
            dcConsultationParentCategory,
            shouldPublishAnalytics = true,
        )
    }

    /**
     * recordId and the product's id and name must be non-null, because the log call asserts them
     * before the dialog opens.
     */
    override fun onRemoveRequested(prescriptionInfo: PrescriptionInfo) {
        Timber.d(
            "Remove Medicine : record_id =$recordId, productId = ${prescriptionInfo.productId} " +
                ", productName = ${prescriptionInfo.productName}",
        )
        PrescriptionTransporterLogger.getInstance()
            .logProductMessage(
                "edit medicine",
                recordId!!,
                prescriptionInfo.productId!!,
                prescriptionInfo.productName!!,
                "remove medicine",
            )
        showRemoveMedicineDialog(prescriptionInfo)
    }

    /**
     * The product id must be non-null. The risk list is copied into an ArrayList for the intent,
     * and null risks stay null.
     */
    override fun onProductDetailRequested(prescriptionInfo: PrescriptionInfo) {
        ErxAnalyticsLogger.trackProductView(recordId, prescriptionInfo.productName, "erx_template", null, null)
        val intent =
            ProductDetailActivity.createProductIdIntent(
                requireContext(),
                prescriptionInfo.productId!!,
                false,
                false,
                ArrayList(),
                prescriptionInfo.productRisk?.let { ArrayList(it) },
                prescriptionInfo.allergicToPatient,
            )
        startActivity(intent)
    }

    /**
     * The format joins the prefix and the product name through two %s placeholders. The log call
     * has the same non-null requirements as removal.
     */
    override fun onEditRequested(prescriptionInfo: PrescriptionInfo) {
        Timber.d(
            "%s%s",
            "Edit Medicine : record_id =$recordId, productId = ${prescriptionInfo.productId}" +
                " , productName = ",
            prescriptionInfo.productName,
        )
        PrescriptionTransporterLogger.getInstance()
            .logProductMessage(
                "edit medicine",
                recordId!!,
                prescriptionInfo.productId!!,
                prescriptionInfo.productName!!,
                "edit medicine",
            )
        startEditMedicine(prescriptionInfo)
    }

    /**
     * The bundle carries the product key and type to onResult, which reads them by the same keys.
     * A failure while building or showing the dialog is printed, and no removal starts.
     */
    private fun showRemoveMedicineDialog(prescriptionInfo: PrescriptionInfo) {
        try {
            val bundle =
                Bundle().apply {
                    putString(REMOVE_MEDICINE_KEY, prescriptionInfo.productKey)
                    putString("param_product_type", prescriptionInfo.productType)
                }
            ConfirmationDialogFragment.newBuilder()
                .setMessage(getString(R.string.remove_medicine_desc))
                .setPositiveButtonText(getString(R.string.yes))
                .setNegativeButtonText(getString(R.string.no))
                .setData(bundle)
                .setTheme(R.style.ReviewNotesDialogStyle)
                .build()
                .showWithTarget(this, REMOVE_MEDICINE, "REMOVE")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Opens product search in edit mode for one line and passes its saved dosage, selection state,
     * package id and allergy data along with the screen flags.
     */
    private fun startEditMedicine(prescriptionInfo: PrescriptionInfo) {
        val searchIntent =
            Intent(activity, ProductSearchActivity::class.java)
                .apply {
                    putExtra("prescription_record_id", recordId)
                    putExtra("prescription_medicine_id", prescriptionInfo.productId)
                    putExtra("consultationStatus", consultationStatus)
                    putExtra("extra_dosage_erx", prescriptionInfo.dosageERx)
                    putExtra("isMiniConsultation", isMiniConsultation)
                    putExtra("isDosageErxSelected", prescriptionInfo.isDosageErxSelected)
                    putExtra("saved_prescription", prescriptionInfo.savedPrescription)
                    putExtra("param_product_type", prescriptionInfo.productType)
                    putExtra("param_package_id", prescriptionInfo.packageId)
                    putExtra("KEY_SOURCE", "erx_template")
                    putExtra("allergic_to_patient", prescriptionInfo.allergicToPatient)
                    putExtra("validation_id", validationId)
                    putParcelableArrayListExtra("product_risk", prescriptionInfo.productRisk?.let { ArrayList(it) })
                    putExtra("isReviseFlow", isReviseFlow)
                    putExtra("is_product_recommendation", isProductRecommendation)
                    putExtra("CONSULTATION_TYPE", capturedConsultationType)
                }
        startActivity(searchIntent)
    }

    /**
     * Runs evaluateDoneButtonState on the current lines, then hands the edit to the view model.
     * Without a record id the edit is not passed on.
     */
    override fun onPrescriptionSelected(prescriptionInfo: PrescriptionInfo) {
        evaluateDoneButtonState()
        recordId?.let {
            viewModel.onLineEdited(it, prescriptionInfo, dcConsultationParentCategory)
        }
    }

    /**
     * After onDestroy has cleared toggleToast, nothing happens.
     */
    override fun onProductNameSelected(productName: String) {
        if (toggleToast != null) {
            toggleToast!!.showToggleToast(productName)
        }
    }

    /**
     * Removes the line for that product id from the record; a missing record id is passed as an
     * empty string.
     */
    override fun onProductIdChanged(productId: String) {
        viewModel.removePrescriptionInfo(recordId ?: "", productId)
    }

    override fun onMedicineSaved(prescriptionInfo: PrescriptionInfo) {
        viewModel.savePrescriptionLine(recordId ?: "", prescriptionInfo, dcConsultationParentCategory)
    }

    override fun onComposerRemoveRequested(prescriptionInfo: PrescriptionInfo) {
        showRemoveMedicineDialog(prescriptionInfo)
    }

    override fun onDosageRecommendationShown() {
        evaluateDoneButtonState()
    }

    /**
     * Null until the view model has produced validity info.
     */
    fun getCurrentValidityInfoPublic(): ErxValidityInfo? = viewModel.erxValidityInfo.value

    /**
     * Sets the wrong-profile banner according to the consultation type. For pd_erx_consultation it
     * fetches the consultation and inverts consultationProfileMismatch, so true becomes an
     * incorrect profile and null stays null. Types other than online hide the banner. For online
     * it first uses locally stored notes when they hold a profile verdict; otherwise it fetches
     * and takes the note with the highest reviseVersion, so versions 0, 2 and 1 give version 2.
     * Fetch failures leave the banner as it is.
     */
    private fun loadConsultationProfileStatus() {
        if (DoctorNotesActivity.CONSULTATION_TYPE == "pd_erx_consultation") {
            notesViewModel?.fetchConsultation(
                object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                    override fun onSuccess(data: Consultation?) {
                        if (isAdded && view != null && _binding != null) {
                            val consultationNotes = data?.consultationNotes
                            updateWrongProfileBanner(
                                isProfileCorrect = consultationNotes?.consultationProfileMismatch?.let { !it },
                                consultedPatientName = consultationNotes?.consultedPatientName,
                                consultedPatientAge = consultationNotes?.consultedPatientAge,
                                consultedPatientWeight = consultationNotes?.consultedPatientWeight,
                            )
                        }
                    }

                    override fun onFailure(error: UCError?) {}
                },
            )
            return
        }

        if (DoctorNotesActivity.CONSULTATION_TYPE != "online") {
            requireBinding().wrongProfileReviewBanner.visibility = View.GONE
            return
        }

        val notesInfo =
            recordId?.let { consultationId ->
                notesViewModel?.mUCAddEditNotes?.getNotesInfo(consultationId)
            }
        if (notesInfo?.isProfileSelectedCorrect != null) {
            updateWrongProfileBanner(
                isProfileCorrect = notesInfo.isProfileSelectedCorrect,
                consultedPatientName = notesInfo.consultedPatientName,
                consultedPatientAge = notesInfo.consultedPatientAge,
                consultedPatientWeight = notesInfo.consultedPatientWeight,
            )
            return
        }

        notesViewModel?.fetchConsultation(
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                override fun onSuccess(data: Consultation?) {
                    if (isAdded && view != null && _binding != null) {
                        val latestNotes =
                            data
                                ?.consultationNotes
                                ?.notesInto
                                ?.maxByOrNull { it.reviseVersion }
                        updateWrongProfileBanner(
                            isProfileCorrect = latestNotes?.isProfileSelectedCorrect,
                            consultedPatientName = latestNotes?.consultedPatientName,
                            consultedPatientAge = latestNotes?.consultedPatientAge,
                            consultedPatientWeight = latestNotes?.consultedPatientWeight,
                        )
                    }
                }

                override fun onFailure(error: UCError?) {}
            },
        )
    }

    /**
     * Shows the banner only for an explicit false verdict with a non-blank name and age; weight
     * may be missing. A null verdict hides it.
     */
    private fun updateWrongProfileBanner(
        isProfileCorrect: Boolean?,
        consultedPatientName: String?,
        consultedPatientAge: String?,
        consultedPatientWeight: String?,
    ) {
        if (isProfileCorrect == false && !consultedPatientName.isNullOrBlank() && !consultedPatientAge.isNullOrBlank()) {
            requireBinding().wrongProfileReviewBannerText.text =
                requireBinding().wrongProfileReviewBannerText.context.buildWrongProfileBanner(
                    consultedPatientName,
                    consultedPatientAge,
                    consultedPatientWeight,
                )
            requireBinding().wrongProfileReviewBanner.visibility = View.VISIBLE
        } else {
            requireBinding().wrongProfileReviewBanner.visibility = View.GONE
        }
    }

    /**
     * Called from onResume and from an observer, so it accepts a missing view. Eligibility is
     * checked per record id.
     */
    private fun updatePriceSensitiveBanner() {
        val binding = _binding ?: return
        val isEligible = AffordabilityEligibility.isEligible(recordId)
        binding.priceSensitivePatientBanner.visibility =
            if (isEligible) View.VISIBLE else View.GONE
    }

    /**
     * newInstance writes the arguments that the lazy properties read, and the request codes link
     * each dialog to its branch in onResult.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            extraConsultationRecordId: String,
            primaryDiagnosisCode: String,
            consultationStatus: String?,
            isSearchFlow: Boolean,
            isMiniConsultation: Boolean,
        ): MedicineRecommendationFragment =
            MedicineRecommendationFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            putString("prescription_record_id", extraConsultationRecordId)
                            putString("primary_diagnosis_code", primaryDiagnosisCode)
                            putBoolean("isSearch", isSearchFlow)
                            putString("consultationStatus", consultationStatus)
                            putBoolean("isMiniConsultation", isMiniConsultation)
                        }
                }

        /**
         * Request code for the remove confirmation. REMOVE_MEDICINE_KEY is the bundle key for the
         * product key that the confirmation carries.
         */
        const val REMOVE_MEDICINE = 100
        const val REMOVE_MEDICINE_KEY = "MEDICINE_KEY"
        const val MEDICINE_SEARCH_REQ_CODE = 9989
        const val LEAVE_REVISE_PAGE = 1016
        const val TEMPLATE_ALLERGY_UPDATED = 1017
    }
}
