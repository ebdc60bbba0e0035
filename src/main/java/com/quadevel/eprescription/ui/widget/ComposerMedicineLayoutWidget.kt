/*
 * Provides an inline Android view that edits one PrescriptionInfo in place: the prescribed
 * quantity and its unit, the dosage amount and form, the daily frequency, meal and time labels,
 * notes, and a toggle that chooses the recommended dosage over manual entry. bindPrescription
 * picks an EditType from productType and then fills the form through either populateFields or
 * bindPackageInfo. Each RadioButtonWidget callback writes its value back into the shared
 * prescriptionInfo and calls notifyPrescriptionChanged. That method reports to the AirBender
 * listener and flips saveEnabled, which drives the Compose save button. On save, the button copies
 * the selections into the info, and validateAndSaveQuantity range-checks the quantity before
 * calling onMedicineSaved. Views are bound only when the widget is built with attributes and a
 * compose configuration exists. The host must call setFragmentManager before the confirmation
 * dialog can appear.
 */
package com.quadevel.eprescription.ui.widget

import androidx.core.view.ViewCompat
import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.widget.CustomAlertDialogFragment
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.adapters.TimeConsumeMedicineAdapter
import com.quadevel.eprescription.util.PrescriptionConfigHelper
import com.quadevel.eprescription.util.Utils
import java.util.Locale
import java.util.UUID
import timber.log.Timber

/**
 * Inline composer widget for editing a prescribed medicine or package.
 */
class ComposerMedicineLayoutWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), RadioButtonWidget.RadioClickListener {

    /**
     * Callbacks to the host. onMedicineSaved fires only after the quantity passes its range check.
     * onComposerRemoveRequested fires from the remove button. onProductIdChanged receives the
     * previous product id when a unit change replaces it.
     */
    interface ComposerMedicineListener {
        fun onMedicineSaved(prescriptionInfo: PrescriptionInfo)
        fun onComposerRemoveRequested(prescriptionInfo: PrescriptionInfo)
        fun onProductIdChanged(oldProductId: String)
    }

    /**
     * The save button runs validateAndSaveQuantity only when this is non-null, so without it a
     * save click only updates the info fields.
     */
    private var composerMedicineListener: ComposerMedicineListener? = null

    /**
     * Receives the current prescriptionInfo, possibly null, on every notifyPrescriptionChanged
     * call, before the save state is recomputed.
     */
    interface AirBenderComposerListener {
        fun onPrescriptionUpdated(prescriptionInfo: PrescriptionInfo?)
    }

    private var airBenderComposerListener: AirBenderComposerListener? = null

    /**
     * Request codes handed to each RadioButtonWidget, so the shared click, value and unit
     * callbacks can tell whether the medicine quantity, dosage or frequency widget fired.
     */
    private val RC_QUANTITY_MEDICINE = 1001
    private val RC_QUANTITY_DOSAGE = 1002
    private val RC_QUANTITY_DAY = 1003

    /**
     * Used only to show the recommended-dosage confirmation dialog; when it is null, that path
     * returns before either the dialog or the recommendation is applied.
     */
    private var fragmentManager: FragmentManager? = null

    /**
     * The object under edit, null until bindPrescription. Bind code, widget callbacks and the save
     * button mutate it directly, and the same instance is passed to both listeners.
     */
    private var prescriptionInfo: PrescriptionInfo? = null
    /**
     * Assigned in initViews only when the compose configuration exists; that method then returns
     * before binding any view, so bindPrescription needs an instance whose initViews finished.
     */
    private lateinit var prescriptionComposeConfiguration: PrescriptionComposeConfiguration
    private lateinit var rdQuantityMedicine: RadioButtonWidget
    private lateinit var rdQuantityDosage: RadioButtonWidget
    private lateinit var rdQuantityDay: RadioButtonWidget
    private lateinit var tvMedicineName: TextView
    private lateinit var etAddNotes: EditText
    private lateinit var btnRemove: TextView
    private lateinit var clickableLayout: LinearLayout
    private lateinit var ivExpandCollapse: ImageView
    private lateinit var cbDosageRec: ToggleButton
    private lateinit var dosageRecToggleToast: TextView
    private lateinit var layoutCollapsibleDosageInfo: LinearLayout
    private lateinit var dosageRecView: ConstraintLayout
    private lateinit var layoutDosageWarning: ConstraintLayout
    private lateinit var tvDosageInfoTitle: TextView
    private lateinit var tvWhenToUse: TextView
    private lateinit var tvDosageRecValue: TextView
    private lateinit var rvMealRecommendationMedicine: RecyclerView
    private lateinit var rvTimeRecommendationMedicine: RecyclerView
    private lateinit var mealAdapter: TimeConsumeMedicineAdapter
    private lateinit var timeAdapter: TimeConsumeMedicineAdapter
    private var minQuantityMedicine: Int = 0
    private var maxQuantityMedicine: Int = 0
    private var isConsultationTypeDigitalClinic = false
    private var dosageMedQuantityValue: Double? = null
    private var isPlusClicked = false
    private var isFirstEntered = false
    private var isMiniConsultationDoctor = false
    /**
     * Step used for ml dosages. It starts at 0.1, is replaced by the selected dosage form's
     * dosageStepValue when that is positive, and is re-applied on each ml plus/minus click.
     */
    private var stepValue = 0.1
    /**
     * Compose state read inside setComposeContent, so assigning a new value recomposes the save
     * button's enabled state.
     */
    private val saveEnabled = mutableStateOf(false)
    /**
     * Set false around programmatic changes to cbDosageRec so the confirmation dialog is not
     * shown; populateFields also detaches the listener during those changes.
     */
    private var isUserToggled = true

    /**
     * Views are inflated and bound only when attrs is non-null, as with XML inflation; an instance
     * built from a context alone leaves every lateinit view unset.
     */
    init {
        if (attrs != null) {
            initViews(context)
        }
    }

    /**
     * Inflates the layout, reads the compose configuration, looks up all views, wires the adapters
     * and listeners, and caches the consultation type.
     */
    private fun initViews(context: Context) {
        // Inflating with this as the parent attaches the layout's views, which the lookups below
        // need.
        View.inflate(context, R.layout.layout_medicine_composer, this)

        // Views are only bound when a compose configuration is available
        prescriptionComposeConfiguration =
            PrescriptionConfig.getInstance().awaitComposeConfigInfo()?.prescriptionComposeConfiguration ?: return
        // requireViewById throws IllegalArgumentException when the id is missing from the inflated
        // layout.
        rdQuantityMedicine = ViewCompat.requireViewById(this, R.id.rd_quantity_medicine)
        rdQuantityDay = ViewCompat.requireViewById(this, R.id.rd_quantity_day)
        rdQuantityDosage = ViewCompat.requireViewById(this, R.id.rd_quantity_dosage)
        rvMealRecommendationMedicine = ViewCompat.requireViewById(this, R.id.rv_meal_recommendation_medicine)
        rvTimeRecommendationMedicine = ViewCompat.requireViewById(this, R.id.rv_time_recommendation_medicine)
        tvMedicineName = ViewCompat.requireViewById(this, R.id.tv_medicine_name)
        btnRemove = ViewCompat.requireViewById(this, R.id.btn_remove)
        etAddNotes = ViewCompat.requireViewById(this, R.id.et_add_notes)
        clickableLayout = ViewCompat.requireViewById(this, R.id.clickable_container)
        ivExpandCollapse = ViewCompat.requireViewById(this, R.id.ivExpandCollapse)
        cbDosageRec = ViewCompat.requireViewById(this, R.id.cbDosageRec)
        dosageRecToggleToast = ViewCompat.requireViewById(this, R.id.dosageRecToggleToast)
        layoutCollapsibleDosageInfo = ViewCompat.requireViewById(this, R.id.layoutCollapsibleDosageInfo)
        tvDosageInfoTitle = ViewCompat.requireViewById(this, R.id.tvDosageInfoTitle)
        tvWhenToUse = ViewCompat.requireViewById(this, R.id.tvWhenToUse)
        tvDosageRecValue = ViewCompat.requireViewById(this, R.id.tvDosageRecValue)
        dosageRecView = ViewCompat.requireViewById(this, R.id.dosageRecView)
        layoutDosageWarning = ViewCompat.requireViewById(this, R.id.layoutDosageWarning)

        // Meal and time options start from string-array resources shown in three-column grids;
        // populateFields later only marks the matching entries as selected.
        mealAdapter = TimeConsumeMedicineAdapter()
        mealAdapter.setConsumeTimeList(getDefaultFrequencyMealLabels())
        rvMealRecommendationMedicine.layoutManager = GridLayoutManager(context, 3)
        rvMealRecommendationMedicine.adapter = mealAdapter

        timeAdapter = TimeConsumeMedicineAdapter()
        timeAdapter.setConsumeTimeList(getDefaultFrequencyTimeLabels())
        rvTimeRecommendationMedicine.layoutManager = GridLayoutManager(context, 3)
        rvTimeRecommendationMedicine.adapter = timeAdapter

        // The dosage and frequency widgets report callbacks from here on. The medicine quantity
        // widget registers only in bindMedicineQuantity's editable branches, so a package product
        // quantity never calls back.
        rdQuantityDosage.setRadioClickListener(this, RC_QUANTITY_DOSAGE)
        rdQuantityDosage.setVisibilitySpinner(true)
        rdQuantityDay.setRadioClickListener(this, RC_QUANTITY_DAY)

        // Does nothing until a prescription is bound.
        btnRemove.setOnClickListener {
            prescriptionInfo?.let { info ->
                composerMedicineListener?.onComposerRemoveRequested(info)
            }
        }

        // Tapping the container hides the soft keyboard.
        clickableLayout.setOnClickListener {
            KeyboardUtil.hideKeyboardFocusOnClick(context, this)
        }

        // Start with the expand/collapse icon hidden
        hideExpandCollapse()
        // The listener is attached even though the icon starts hidden.
        setupExpandCollapseListener()

        // Read once here, so later changes to DoctorNotesActivity.CONSULTATION_TYPE do not affect
        // this instance.
        isConsultationTypeDigitalClinic =
            Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
    }

    /** Whether the current product is a package. */
    private fun isPackageEditType(): Boolean =
        editType == EditType.EDIT_TYPE_PACKAGE

    /**
     * True only for the "package_product" type, whose quantity is shown read-only.
     */
    private fun isPackageProductEditType(): Boolean =
        editType == EditType.EDIT_TYPE_PACKAGE_PRODUCT


    /**
     * Toggles by the section's current visibility, so the arrow stays in step with programmatic
     * expand and collapse calls.
     */
    private fun setupExpandCollapseListener() {
        ivExpandCollapse.setOnClickListener {
            if (layoutCollapsibleDosageInfo.visibility == View.VISIBLE) {
                collapseDosageInfo()
            } else {
                expandDosageInfo()
            }
        }
    }

    /**
     * Configures the quantity widget by editType; it needs editType already set, and returns when
     * nothing is bound. For example, a maxQuantity of 999 gives setMaxDigits(3).
     */
    private fun bindMedicineQuantity() {
        val info = prescriptionInfo ?: return
        rdQuantityMedicine.setTypeNumber(RadioButtonWidget.TypeNumber.TYPE_INTEGER_NUMBER)
        rdQuantityMedicine.setRangeValue(1)
        rdQuantityMedicine.setCenterLabel(info.quantity.toString())

        // Package: integer counts bounded by the package min and max, with no unit spinner and the
        // package label shown.
        if (isPackageEditType()) {
            rdQuantityMedicine.setMaxValue(prescriptionComposeConfiguration.maxQuantityPackage)
            rdQuantityMedicine.setMinValue(prescriptionComposeConfiguration.minQuantityPackage)
            rdQuantityMedicine.setMaxDigits(
                prescriptionComposeConfiguration.maxQuantityPackage.toString().length
            )
            rdQuantityMedicine.setEditable(true)
            rdQuantityMedicine.setVisibilitySpinner(false)
            rdQuantityMedicine.setPackageVisibility(true)
            rdQuantityMedicine.setRadioClickListener(this, RC_QUANTITY_MEDICINE)
        } else if (isPackageProductEditType()) {
            rdQuantityMedicine.setIncrementDecrementEnableDisable(false)
            rdQuantityMedicine.setEditable(false)
            rdQuantityMedicine.setSpinnerEnableDisable(false)
            rdQuantityMedicine.setPackageVisibility(false)
            rdQuantityMedicine.setCenterLabelTextColor(ContextCompat.getColor(context, R.color.disabled_grey_cccccc))
        } else {
            rdQuantityMedicine.setMaxValue(prescriptionComposeConfiguration.maxQuantity)
            rdQuantityMedicine.setMinValue(prescriptionComposeConfiguration.minQuantity)
            rdQuantityMedicine.setMaxDigits(
                prescriptionComposeConfiguration.maxQuantity.toString().length
            )
            rdQuantityMedicine.setSpinnerUnits(getUomMedicine().orEmpty(), info)
            rdQuantityMedicine.setEditable(true)
            rdQuantityMedicine.setVisibilitySpinner(true)
            rdQuantityMedicine.setPackageVisibility(false)
            rdQuantityMedicine.setRadioClickListener(this, RC_QUANTITY_MEDICINE)
        }
    }

    /**
     * Called at the end of populateFields, after the checked state has been restored, so restoring
     * it never triggers this handler.
     */
    private fun setupDosageRecCheckListener() {
        cbDosageRec.setOnCheckedChangeListener { _, isChecked ->
            val info = prescriptionInfo ?: return@setOnCheckedChangeListener
            // Manual input counts as present when frequency or dosage is positive or any meal or
            // time item is selected. With frequency 0, dosage 0 and no selections, the
            // recommendation is applied without asking.
            if (isChecked) {
                // Ask for confirmation when manual dosage values would be replaced
                val hasValues = (info.frequencyValue != null && info.frequencyValue!! > 0) ||
                        (info.dosageQuantityValue != null && info.dosageQuantityValue!! > 0) ||
                        mealAdapter.selectedItems.isNotEmpty() ||
                        timeAdapter.selectedItems.isNotEmpty()

                // Asks only for a real user action; programmatic checks set isUserToggled to false
                // first.
                if (hasValues && isUserToggled) {
                    val manager = fragmentManager ?: return@setOnCheckedChangeListener
                    // The callback's Boolean is true for the confirm button. Confirming collapses
                    // the section, locks the manual fields, marks ERx selected, shows the warning
                    // and the toast.
                    CustomAlertDialogFragment.showAlert(
                        manager,
                        resources.getString(R.string.use_rec_dosage_question),
                        resources.getString(R.string.manual_dosage_not_saved),
                        resources.getString(R.string.yes_use),
                        resources.getString(R.string.back)
                    ) { isConfirmed: Boolean ->
                        if (isConfirmed) {
                            // User confirmed: apply recommendation, disable fields
                            collapseDosageInfo()
                            disableDosageFields()
                            info.setIsDosageErxSelected(true)
                            layoutDosageWarning.visibility = View.VISIBLE
                            notifyPrescriptionChanged()
                            showDosageRecToggleToast()
                        } else {
                            // Revert: uncheck back to manual state, do NOT clear field data
                            info.setIsDosageErxSelected(false)
                            // The listener is still attached, so this assignment re-enters it with
                            // isChecked false, which runs the manual branch below: it expands the
                            // section, enables the fields and notifies once more.
                            cbDosageRec.isChecked = false
                            layoutDosageWarning.visibility = View.GONE
                            notifyPrescriptionChanged()
                        }
                    }
                } else {
                    // Apply the recommendation immediately
                    collapseDosageInfo()
                    disableDosageFields()
                    info.setIsDosageErxSelected(true)
                    layoutDosageWarning.visibility = View.VISIBLE
                    notifyPrescriptionChanged()
                    showDosageRecToggleToast()
                }
            } else {
                // Manual button: revert to manual state
                info.setIsDosageErxSelected(false)
                // Show the expandable dosage section
                expandDosageInfo()
                enableDosageFields()
                layoutDosageWarning.visibility = View.GONE
                notifyPrescriptionChanged()
            }
        }
    }

    /** Shows the dosage recommendation toggle toast for the current product. */
    private fun showDosageRecToggleToast() {
        // Shows a message naming the product and hides it after 3000 ms through a posted Handler
        // callback.
        dosageRecToggleToast.visibility = View.VISIBLE
        val productName = prescriptionInfo?.productName
        dosageRecToggleToast.text = resources.getString(R.string.dosage_rec_toggle_toast, productName)
        // Auto-hide after 3 seconds
        Handler().postDelayed({ dosageRecToggleToast.visibility = View.GONE }, 3000)
    }

    /**
     * Chosen from productType in bindPrescription; it decides quantity bounds, the save-enable
     * rule and which fields are visible.
     */
    enum class EditType {
        EDIT_TYPE_MEDICINE,
        EDIT_TYPE_PACKAGE,
        EDIT_TYPE_PACKAGE_PRODUCT
    }

    /** Tracks the current editing type based on the prescriptionInfo's productType. */
    private var editType: EditType = EditType.EDIT_TYPE_MEDICINE

    /**
     * Entry point for showing a product. It stores the info and selects the edit mode, matching
     * productType case-insensitively, so "PACKAGE" and "Package_Product" match too. The three
     * nullable flags are forwarded to populateFields; the package path ignores them.
     */
    fun bindPrescription(
        prescriptionInfo: PrescriptionInfo,
        isClearFrequencyTime: Boolean?,
        is72Hours: Boolean?,
        didErxServiceFailed: Boolean?
    ) {
        // Stored before binding, because every helper below and every later callback reads this
        // field.
        this.prescriptionInfo = prescriptionInfo

        when {
            // Matching ignores case, so "PACKAGE" also takes the package path. Any other type
            // is edited as a medicine.
            prescriptionInfo.productType.equals("package_product", ignoreCase = true) -> {
                editType = EditType.EDIT_TYPE_PACKAGE_PRODUCT
                populateFields(prescriptionInfo, isClearFrequencyTime, is72Hours, didErxServiceFailed)
            }
            prescriptionInfo.productType.equals("package", ignoreCase = true) -> {
                editType = EditType.EDIT_TYPE_PACKAGE
                bindPackageInfo(prescriptionInfo)
            }
            else -> {
                editType = EditType.EDIT_TYPE_MEDICINE
                populateFields(prescriptionInfo, isClearFrequencyTime, is72Hours, didErxServiceFailed)
            }
        }
    }

    /**
     * Fills the medicine form. The steps run in order: visibility, defaults, dosage widget,
     * frequency widget, meal and time selection, notes, recommendation text, toggle state,
     * quantity widget, toggle listener, and a final save-state check.
     */
    private fun populateFields(prescriptionInfo: PrescriptionInfo, isClearFrequencyTime: Boolean?, is72Hours: Boolean?, didErxServiceFailed: Boolean?) {
        tvDosageInfoTitle.visibility = View.VISIBLE
        ViewCompat.requireViewById<View>(this, R.id.tvNotes).visibility = View.VISIBLE
        etAddNotes.visibility = View.VISIBLE
        btnRemove.visibility = View.VISIBLE
        // The recommendation view and warning are shown when the ERx call failed, for digital
        // clinic consultations, in the 72-hours case, or when frequency and time are cleared. They
        // are hidden again below if dosageERx is empty.
        if ((didErxServiceFailed == true) || isConsultationTypeDigitalClinic || is72Hours == true || isClearFrequencyTime == true) {
            dosageRecView.visibility = View.VISIBLE
            layoutDosageWarning.visibility = View.VISIBLE
        } else {
            dosageRecView.visibility = View.GONE
            layoutDosageWarning.visibility = View.GONE
        }
        tvMedicineName.text = prescriptionInfo.productName

        // A missing quantity takes the configured default before the quantity widget reads it.
        if (prescriptionInfo.quantity == null) {
            prescriptionInfo.quantity =
                prescriptionComposeConfiguration.defaultQuantity
        }

        // Dosage quantity RadioButtonWidget
        rdQuantityDosage.setEditable(true)

        // A missing dosage takes the configured default; the cleared or digital clinic branch
        // below may still replace it with the minimum.
        if (prescriptionInfo.dosageQuantityValue == null) {
            prescriptionInfo.dosageQuantityValue =
                prescriptionComposeConfiguration.defaultDosageValue
        }
        // Dosage is a decimal bounded by the configured minimum and maximum, with the configured
        // step per click.
        rdQuantityDosage.setTypeNumber(RadioButtonWidget.TypeNumber.TYPE_DOUBLE_NUMBER)
        rdQuantityDosage.setEnableMinMax(true)
        rdQuantityDosage.setMinValue(prescriptionComposeConfiguration.minDosageValue)
        rdQuantityDosage.setMaxValue(prescriptionComposeConfiguration.maxDosageValue)
        rdQuantityDosage.setRangeValue(prescriptionComposeConfiguration.dosageStepValue)

        // The unit label falls back to an empty string, and spinner entries come from the allowed
        // dosages with nulls dropped.
        val unitPc = PrescriptionConfigHelper.localizeUnit(prescriptionInfo.dosageQuantityUnit) ?: ""
        val spinnerData: MutableList<String> = (PrescriptionConfigHelper.getDosageFormMedicine(prescriptionInfo.allowedDosages) ?: emptyList()).filterNotNull().toMutableList()
        rdQuantityDosage.setSpinnerData(spinnerData, unitPc)

        // Dosage center label: when frequency/time is cleared or for digital clinic, use minDosageValue
        // unless the value was updated manually; otherwise use dosageQuantityValue
        if ((isClearFrequencyTime == true) || isConsultationTypeDigitalClinic) {
            // A value the user set by hand survives the reset; otherwise the label and the stored
            // value both fall to minDosageValue.
            if (prescriptionInfo.isManuallyUpdated) {
                rdQuantityDosage.setCenterLabel(prescriptionInfo.dosageQuantityValue.toString())
            } else {
                // The label and dosageQuantityValue both take minDosageValue.
                prescriptionInfo.dosageQuantityValue = prescriptionComposeConfiguration.minDosageValue
                rdQuantityDosage.setCenterLabel(prescriptionComposeConfiguration.minDosageValue.toString())
            }
        } else {
            rdQuantityDosage.setCenterLabel(prescriptionInfo.dosageQuantityValue.toString())
        }
        rdQuantityDosage.setEditable(true)

        // Frequency value RadioButtonWidget
        rdQuantityDay.setTypeNumber(RadioButtonWidget.TypeNumber.TYPE_INTEGER_NUMBER)
        rdQuantityDay.setEnableMinMax(true)
        rdQuantityDay.setMaxValue(prescriptionComposeConfiguration.maxFrequencyValue)
        rdQuantityDay.setMinValue(prescriptionComposeConfiguration.minFrequencyValue)
        rdQuantityDay.setRangeValue(1)

        // A missing frequency takes the configured default; the cleared or digital clinic branch
        // below may lower it to minFrequencyValue.
        if (prescriptionInfo.frequencyValue == null) {
            prescriptionInfo.frequencyValue =
                prescriptionComposeConfiguration.defaultFrequencyValue
        }
        if ((isClearFrequencyTime == true) || isConsultationTypeDigitalClinic) {
            if (prescriptionInfo.isManuallyUpdated) {
                Timber.d("centerLabel1 rdQuantityDay %s",
                    prescriptionInfo.frequencyValue.toString()
                )
                rdQuantityDay.setCenterLabel(prescriptionInfo.frequencyValue.toString())
            } else {
                // Set when the frequency is reset to the configured minimum instead of keeping a
                // user value.
                isFirstEntered = true
                prescriptionInfo.frequencyValue = prescriptionComposeConfiguration.minFrequencyValue
                Timber.d("centerLabel2 rdQuantityDay %s", prescriptionComposeConfiguration.minFrequencyValue.toString())
                rdQuantityDay.setCenterLabel(prescriptionComposeConfiguration.minFrequencyValue.toString())
            }
        } else {
            Timber.d("centerLabel3 rdQuantityDay %s", prescriptionInfo.frequencyValue.toString())
            rdQuantityDay.setCenterLabel(prescriptionInfo.frequencyValue.toString())
        }
        rdQuantityDay.setEditable(true)

        // Meal checkboxes
        val translatedMeal = Utils.translateList(
            prescriptionInfo.frequencyMealLabelList.toMutableList(), context
        )
        // Stored labels are translated before matching against the adapter's resource labels, and
        // notifyDataSetChanged redraws the checkmarks.
        mealAdapter.selectMatchingItems(translatedMeal.toList())
        mealAdapter.notifyDataSetChanged()

        // Time checkboxes
        val translatedTime = Utils.translateList(
            prescriptionInfo.frequencyTimeLabelList, context
        )
        timeAdapter.selectMatchingItems(translatedTime.toList())
        timeAdapter.notifyDataSetChanged()

        // Notes
        etAddNotes.setText(prescriptionInfo.comments)

        // Dosage recommendation value
        if (prescriptionInfo.dosageERx.isNullOrEmpty()) {
            dosageRecView.visibility = View.GONE
            layoutDosageWarning.visibility = View.GONE
        } else {
            tvDosageRecValue.text = prescriptionInfo.dosageERx
        }

        // Restore cbDosageRec checked state from the prescription.
        // Recommended (isDosageErxSelected=true): checked, fields disabled
        // Manual (isDosageErxSelected=false): unchecked, fields enabled
        if (prescriptionInfo.isDosageErxSelected == true) {
            isUserToggled = false
            // Detaching alone already keeps the handler from running; clearing isUserToggled also
            // guards any listener still attached.
            cbDosageRec.setOnCheckedChangeListener(null) // detach to avoid dialog on programmatic set
            cbDosageRec.isChecked = true
            isUserToggled = true
            collapseDosageInfo()
            disableDosageFields()
            layoutDosageWarning.visibility = View.VISIBLE
        } else {
            isUserToggled = false
            cbDosageRec.setOnCheckedChangeListener(null) // detach to avoid dialog on programmatic set
            cbDosageRec.isChecked = false
            isUserToggled = true
            expandDosageInfo()
            enableDosageFields()
        }

        // Setup quantity widgets
        bindMedicineQuantity()

        // Setup recommendation checkbox listener
        setupDosageRecCheckListener()

        // Evaluate the save button state after binding
        notifyPrescriptionChanged()
    }

    /**
     * Notifies the AirBender listener of the updated prescriptionInfo and enables the save button
     * for packages, when frequency and dosage are both positive, or when the recommended dosage is selected.
     */
    private fun notifyPrescriptionChanged() {
        // The listener is called first. Save then turns on for packages, when frequency and dosage
        // are both positive, or when the recommended dosage is chosen. For example, frequency 2
        // with dosage 0.5 enables it, while frequency 0 disables it unless ERx is selected.
        airBenderComposerListener?.onPrescriptionUpdated(prescriptionInfo)
        val info = prescriptionInfo
        val freqValue = info?.frequencyValue
        val dosageValue = info?.dosageQuantityValue
        val isValidDosage = isPackageEditType() || (
            info != null &&
            freqValue != null && freqValue > 0 &&
            dosageValue != null && dosageValue > 0.0
        )
        if (isValidDosage || (info != null && info.isDosageErxSelected == true)) {
            enableSave()
        } else {
            disableSave()
        }
    }

    /**
     * Collapses the dosage info collapsible section.
     */
    private fun collapseDosageInfo() {
        // Hides the section and shows the down arrow, tinted with the heading color.
        layoutCollapsibleDosageInfo.visibility = View.GONE
        ivExpandCollapse.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down))
        ivExpandCollapse.setColorFilter(ContextCompat.getColor(context, R.color.bidan_note_heading), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Disables manual dosage entry fields (frequency, dosage RadioButtonWidget,
     * meal/time checkboxes).
     */
    private fun disableDosageFields() {
        // Greys out and locks both stepper widgets, the dosage spinner, the "when to use" label
        // and both checkbox grids; enableDosageFields reverses each step.
        rdQuantityDay.setIncrementDecrementEnableDisable(false)
        rdQuantityDay.setCenterLabelTextColor(ContextCompat.getColor(context, R.color.disabled_grey_cccccc))
        rdQuantityDosage.setIncrementDecrementEnableDisable(false)
        rdQuantityDosage.setCenterLabelTextColor(ContextCompat.getColor(context, R.color.disabled_grey_cccccc))
        rdQuantityDosage.setSpinnerEnableDisable(false)
        tvWhenToUse.setTextColor(ContextCompat.getColor(context, R.color.disabled_grey_cccccc))
        mealAdapter.setShouldEnable(false)
        timeAdapter.setShouldEnable(false)
    }

    /**
     * Re-enables manual dosage entry fields (frequency, dosage RadioButtonWidget,
     * meal/time checkboxes), restoring the `light_black` text color.
     */
    private fun enableDosageFields() {
        // Mirrors disableDosageFields step by step with the light_black color.
        rdQuantityDay.setIncrementDecrementEnableDisable(true)
        rdQuantityDay.setCenterLabelTextColor(ContextCompat.getColor(context, com.quadevel.androidcommons.R.color.light_black))
        rdQuantityDosage.setIncrementDecrementEnableDisable(true)
        rdQuantityDosage.setCenterLabelTextColor(ContextCompat.getColor(context, com.quadevel.androidcommons.R.color.light_black))
        rdQuantityDosage.setSpinnerEnableDisable(true)
        tvWhenToUse.setTextColor(ContextCompat.getColor(context, com.quadevel.androidcommons.R.color.light_black))
        mealAdapter.setShouldEnable(true)
        timeAdapter.setShouldEnable(true)
    }

    /**
     * Expands the dosage info collapsible section.
     */
    private fun expandDosageInfo() {
        // Shows the section and switches to the up arrow.
        layoutCollapsibleDosageInfo.visibility = View.VISIBLE
        ivExpandCollapse.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up))
        ivExpandCollapse.setColorFilter(ContextCompat.getColor(context, R.color.bidan_note_heading), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Hides the ivExpandCollapse icon.
     */
    private fun hideExpandCollapse() {
        // Uses GONE, so the icon takes no space in the layout.
        ivExpandCollapse.visibility = View.GONE
    }

    /**
     * Binds a package-type PrescriptionInfo. Package edit mode hides the dosage fields,
     * notes and the expandable dosage info section; only the prescribed quantity is shown.
     */
    fun bindPackageInfo(prescriptionInfo: PrescriptionInfo) {
        // Does not change editType, so when called directly rather than through bindPrescription,
        // bindMedicineQuantity uses the mode from the last bindPrescription. INVISIBLE keeps the
        // hidden views' space; GONE removes it.
        tvDosageInfoTitle.visibility = View.GONE
        dosageRecView.visibility = View.INVISIBLE
        layoutDosageWarning.visibility = View.INVISIBLE

        // Collapse and hide dosage rec sections for package
        layoutCollapsibleDosageInfo.visibility = View.GONE
        ViewCompat.requireViewById<View>(this, R.id.tvNotes).visibility = View.INVISIBLE
        etAddNotes.visibility = View.INVISIBLE
        dosageRecToggleToast.visibility = View.GONE
        btnRemove.visibility = View.GONE


        tvMedicineName.text = prescriptionInfo.productName

        // A missing quantity starts at the package minimum rather than the medicine default.
        if (prescriptionInfo.quantity == null) {
            prescriptionInfo.quantity = prescriptionComposeConfiguration.minQuantityPackage
        }

        ViewCompat.requireViewById<View>(this, R.id.tvQuantityPrescribed).visibility = View.VISIBLE

        // Show and configure the quantity RadioButtonWidget
        bindMedicineQuantity()
    }

    /**
     * Sets the Compose save button content.
     */
    fun setComposeContent(composeView: ComposeView) {
        // Because saveEnabled.value is read inside the composition, enableSave and disableSave
        // recompose the button.
        composeView.setContent {
            val height = ButtonHeight.LARGE
            val s = stringResource(R.string.save_button)
            val booleanValue = saveEnabled.value
            PrimaryButtonCompose(
                enabled = booleanValue,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = height,
                    text = s,
                    isEnabled = booleanValue,
                    isH4dButton = true,
                    onClick = {
                        val info = prescriptionInfo
                        if (info != null) {
                            // Before validation, the selections, trimmed notes, toggle state and
                            // saved flag are written into the info, so they are stored even if the
                            // quantity check then fails.
                            info.frequencyMealLabels = getSelectedMeal()
                            info.frequencyTimeLabels = getSelectedTime()
                            info.comments = etAddNotes.text.toString().trim()
                            info.setIsDosageErxSelected(cbDosageRec.isChecked)
                            // isManuallyUpdated is the inverse of the toggle; populateFields reads
                            // it to keep user values instead of resetting them to minimums.
                            info.savedPrescription = true

                            // Set manuallyUpdated flag: true = manual, false = recommended
                            info.isManuallyUpdated = !cbDosageRec.isChecked

                            // Only validate and save when a listener is set
                            if (composerMedicineListener != null) {
                                // The quantity check and onMedicineSaved run only when a listener
                                // is registered.
                                validateAndSaveQuantity()
                            }
                        } else {
                            // prescriptionInfo is not bound yet: show a toast instead of crashing
                            Timber.w(
                                "btnSave clicked but prescriptionInfo is null — startMedicineForm not yet called"
                            )
                            // Shows a short toast when save is pressed before any prescription is
                            // bound.
                            android.widget.Toast.makeText(
                                context,
                                R.string.medicine_form_not_ready,
                                android.widget.Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                )
            )
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setAirBenderComposerListener(listener: AirBenderComposerListener) {
        this.airBenderComposerListener = listener
    }

    /**
     * Provides the FragmentManager used for the dosage recommendation dialog.
     */
    fun setFragmentManager(fragmentManager: FragmentManager) {
        // Must be set before the user checks the recommendation toggle with manual values present,
        // or the dialog path returns early.
        this.fragmentManager = fragmentManager
    }

    /**
     * Sets the listener for composer medicine events.
     */
    fun setOnComposerMedicineListener(listener: ComposerMedicineListener) {
        // Replaces any earlier listener; only one is kept.
        this.composerMedicineListener = listener
    }

    /**
     * Default option labels from resources, in resource order.
     */
    private fun getDefaultFrequencyMealLabels(): List<String> {
        return context.resources.getStringArray(R.array.frequency_meal_labels).toList()
    }

    /**
     * Default option labels from resources, in resource order.
     */
    private fun getDefaultFrequencyTimeLabels(): List<String> {
        return context.resources.getStringArray(R.array.frequency_time_labels).toList()
    }

    /**
     * Maps each configured dosage unit to a display name keyed by the lowercased device country,
     * for example "us" for the US. It falls back to the "default" entry, then to an empty string;
     * with no configuration it returns an empty list.
     */
    private fun getDosageFormMedicine(): List<String> {
        val configuration = PrescriptionConfig.getInstance().awaitComposeConfigInfo()
            .prescriptionComposeConfiguration
        return configuration?.dosageUnits?.map { unit ->
            val localeKey = Locale.getDefault().country.lowercase(Locale.ROOT)
            val displayName = unit.displayName
            if (displayName != null && displayName.containsKey(localeKey)) {
                displayName[localeKey].orEmpty()
            } else {
                displayName?.get("default").orEmpty()
            }
        } ?: emptyList()
    }

    /**
     * Returns the selected meal labels joined by commas.
     */
    private fun getSelectedMeal(): String {
        // Joins the selected labels with commas and drops the trailing comma: ["a","b"] gives
        // "a,b", and an empty selection gives "".
        val builder = StringBuilder()
        mealAdapter.selectedItems.forEach {
            builder.append(it).append(",")
        }
        val result = builder.toString()
        return if (result.endsWith(",")) result.substring(0, result.length - 1) else result
    }

    /**
     * Returns the selected time labels joined by commas.
     */
    private fun getSelectedTime(): String {
        // Same joining as getSelectedMeal, applied to the time adapter.
        val builder = StringBuilder()
        timeAdapter.selectedItems.forEach {
            builder.append(it).append(",")
        }
        val result = builder.toString()
        return if (result.endsWith(",")) result.substring(0, result.length - 1) else result
    }

    /**
     * Changes only the displayed label; prescriptionInfo.quantity is left as is.
     * validateAndSaveQuantity reads this label, though.
     */
    fun setRdQuantityMedicine(quantity: Int) {
        rdQuantityMedicine.setCenterLabel(quantity.toString())
    }

    /**
     * Changes only the displayed label, not the stored frequencyValue.
     */
    fun setRdQuantityDay(freqValue: Int) {
        rdQuantityDay.setCenterLabel(freqValue.toString())
    }

    /**
     * Changes only the displayed label, not the stored dosageQuantityValue.
     */
    fun setRdQuantityDosage(dosageValue: Double) {
        rdQuantityDosage.setCenterLabel(dosageValue.toString())
    }

    /**
     * Recomposes the Compose save button as disabled.
     */
    fun disableSave() {
        saveEnabled.value = false
    }

    fun enableSave() {
        saveEnabled.value = true
    }

    /**
     * Units for the medicine quantity spinner, or null when no configuration exists.
     */
    private fun getUomMedicine(): List<PrescriptionComposeConfiguration.Unit>? {
        val configuration = PrescriptionConfig.getInstance().awaitComposeConfigInfo()
            .prescriptionComposeConfiguration
        return configuration?.uomList
    }

    /**
     * Handles a quantity unit choice. If a non-empty sellingUnitValue differs from the new value,
     * case-insensitively, and productId is null or lacks the "EPS" prefix, a fresh "EPS-" plus
     * random UUID id is assigned. For example, "box" to "strip" with id "123" yields a new id and
     * onProductIdChanged("123"). A null previous id or an id that already has the prefix produces
     * no callback.
     */
    override fun onUnitSelected(dataItem: PrescriptionComposeConfiguration.Unit, requestCode: Int) {
        if (requestCode == RC_QUANTITY_MEDICINE) {
            prescriptionInfo?.let {
                var existingProductId: String? = ""
                if (!TextUtils.isEmpty(it.sellingUnitValue) &&
                    !(it.sellingUnitValue.equals(dataItem.value, ignoreCase = true))
                ) {
                    if (it.productId == null || !it.productId!!.startsWith("EPS")) {
                        val newProductId =
                            "EPS-" + UUID.randomUUID()
                        if (it.productId != null) {
                            existingProductId = it.productId
                        }
                        it.productId = newProductId
                    }
                }
                // The selling unit name is looked up by lowercased country, then the "default"
                // key, and may end up null.
                val currentLocale = Locale.getDefault().country.lowercase(Locale.ROOT)
                val displayMap = dataItem.displayName
                if (displayMap != null && displayMap.containsKey(currentLocale)) {
                    it.sellingUnit = displayMap[currentLocale]
                } else {
                    it.sellingUnit = displayMap?.get("default")
                }
                // Saved after the comparison above, so the next change compares against this
                // choice.
                it.sellingUnitValue = dataItem.value
                // Notify the listener of the replaced product ID
                if (!TextUtils.isEmpty(existingProductId)) {
                    composerMedicineListener?.onProductIdChanged(existingProductId!!)
                }
            }
        }
    }

    /**
     * Handles a dosage form choice. It stores the unit, sets the minimum, label and step from that
     * form, then recomputes save.
     */
    override fun onItemSelected(dataItem: String, requestCode: Int) {
        if (requestCode == RC_QUANTITY_DOSAGE) {
            prescriptionInfo?.let {
                it.dosageQuantityUnit = dataItem
                val selectedDosage = rdQuantityDosage.findUnitByDosage(dataItem)
                val dosageQuantityUnit = it.dosageQuantityUnit
                // A form with a positive minimum uses that minimum, except "Tablet", which keeps
                // the configured minimum. For example, "Syrup" with minimum 2.5 gets 2.5, and
                // "Tablet" with 0.5 gets the configured value.
                if (selectedDosage != null && selectedDosage.minDosageValue > 0) {
                    if (dosageQuantityUnit != null && dosageQuantityUnit == "Tablet") {
                        rdQuantityDosage.setMinValue(prescriptionComposeConfiguration.minDosageValue)
                    } else {
                        rdQuantityDosage.setMinValue(selectedDosage.minDosageValue)
                    }
                } else {
                    rdQuantityDosage.setMinValue(prescriptionComposeConfiguration.minDosageValue)
                }
                // Mini consultation and digital clinic reset the dosage to the configured minimum;
                // otherwise the current value is kept and redisplayed.
                if (isMiniConsultationDoctor || isConsultationTypeDigitalClinic) {
                    dosageMedQuantityValue = prescriptionComposeConfiguration.minDosageValue
                    rdQuantityDosage.setCenterLabel(
                        prescriptionComposeConfiguration.minDosageValue.toString()
                    )
                } else {
                    dosageMedQuantityValue = it.dosageQuantityValue
                    rdQuantityDosage.setCenterLabel(it.dosageQuantityValue.toString())
                }
                // Written back so the stored dosage matches the label set above.
                it.dosageQuantityValue = dosageMedQuantityValue
                // A positive form step replaces the widget step and is kept in stepValue for later
                // ml clicks; otherwise the configured step applies and stepValue keeps its
                // previous value.
                if (selectedDosage != null && selectedDosage.dosageStepValue > 0) {
                    rdQuantityDosage.setRangeValue(selectedDosage.dosageStepValue)
                    stepValue = selectedDosage.dosageStepValue
                } else {
                    rdQuantityDosage.setRangeValue(prescriptionComposeConfiguration.dosageStepValue)
                }
                notifyPrescriptionChanged()
            }
        }
    }

    /**
     * Minus click; value is the widget's new value as text. For dosage in "ml", only the step is
     * re-applied and listeners are notified, without writing value. Other dosage units store it as
     * a Double.
     */
    override fun onLeftClicked(requestCode: Int, value: String?) {
        if (value == null) return
        if (requestCode == RC_QUANTITY_DOSAGE) {
            prescriptionInfo?.let {
                val unit = it.dosageQuantityUnit
                if (unit == "ml") {
                    val dosage = it.dosageQuantityValue
                    val defaultDosage = prescriptionComposeConfiguration.defaultDosageValue
                    val step = prescriptionComposeConfiguration.dosageStepValue
                    if (dosage != defaultDosage - step && isPlusClicked) {
                        isPlusClicked = false
                    }
                    rdQuantityDosage.setRangeValue(stepValue)
                    notifyPrescriptionChanged()
                } else {
                    it.dosageQuantityValue = value.toDouble()
                    rdQuantityDosage.setCenterLabel(value)
                    notifyPrescriptionChanged()
                }
            }
        } else if (requestCode == RC_QUANTITY_MEDICINE) {
            prescriptionInfo?.quantity = value.toInt()
            rdQuantityMedicine.setCenterLabel(value)
            notifyPrescriptionChanged()
        } else if (requestCode == RC_QUANTITY_DAY) {
            // Stores the new daily frequency and redisplays it.
            prescriptionInfo?.frequencyValue = value.toInt()
            Timber.d("left button clicked rdQuantityDay %s", value)
            rdQuantityDay.setCenterLabel(value)
            notifyPrescriptionChanged()
        }
    }

    /**
     * Plus click, mirroring onLeftClicked: an ml dosage only re-applies stepValue, other dosage
     * units store the parsed value, and quantity and frequency parse as integers.
     */
    override fun onRightClicked(requestCode: Int, value: String?) {
        if (value == null) return
        if (requestCode == RC_QUANTITY_DOSAGE) {
            prescriptionInfo?.let {
                val unit = it.dosageQuantityUnit
                if (unit == "ml") {
                    rdQuantityDosage.setRangeValue(stepValue)
                    notifyPrescriptionChanged()
                } else {
                    it.dosageQuantityValue = value.toDouble()
                    rdQuantityDosage.setCenterLabel(value)
                    notifyPrescriptionChanged()
                }
            }
        } else if (requestCode == RC_QUANTITY_MEDICINE) {
            prescriptionInfo?.quantity = value.toInt()
            rdQuantityMedicine.setCenterLabel(value)
            notifyPrescriptionChanged()
        } else if (requestCode == RC_QUANTITY_DAY) {
            prescriptionInfo?.frequencyValue = value.toInt()
            Timber.d("right button clicked rdQuantityDay %s", value)
            rdQuantityDay.setCenterLabel(value)
            notifyPrescriptionChanged()
        }
    }

    override fun onValueChanged(requestCode: Int, value: String?) {
        if (value == null) return
        val info = prescriptionInfo
        if (info != null) {
            if (requestCode == RC_QUANTITY_DOSAGE) {
                info.dosageQuantityValue = value.toDouble()
            } else if (requestCode == RC_QUANTITY_MEDICINE) {
                info.quantity = value.toDouble().toInt()
            } else if (requestCode == RC_QUANTITY_DAY) {
                info.frequencyValue = value.toDouble().toInt()
            }
            // Runs for any request code, including unknown ones that changed nothing.
            notifyPrescriptionChanged()
        } else {
            Timber.w("prescriptionInfo is null")
        }
    }

    /**
     * Validates the label text, not info.quantity, against the package or medicine bounds, both
     * inclusive. With minimum 1 and maximum 99, "99" saves and "100" shows an error naming 1 and
     * 99. A null label or unbound info does nothing.
     */
    private fun validateAndSaveQuantity() {
        val info = prescriptionInfo
        if (info != null) {
            val quantityStr = rdQuantityMedicine.getCenterLabel()
            if (quantityStr != null) {
                // A non-integer label throws NumberFormatException here.
                val quantity = quantityStr.toInt()
                val minQty: Int
                val maxQty: Int
                if (isPackageEditType()) {
                    minQty = prescriptionComposeConfiguration.minQuantityPackage
                    maxQty = prescriptionComposeConfiguration.maxQuantityPackage
                } else {
                    minQty = prescriptionComposeConfiguration.minQuantity
                    maxQty = prescriptionComposeConfiguration.maxQuantity
                }
                if (quantity >= minQty && maxQty >= quantity) {
                    // Both edit flags are set only on a successful check, right before the host is
                    // told.
                    info.isEdited = true
                    info.isEditedByUser = true
                    composerMedicineListener?.onMedicineSaved(info)
                } else {
                    val errorMessage = resources.getString(
                        R.string.medicine_input_error_text, minQty, maxQty
                    )
                    // The class's simple name is passed as the source in the error snackbar
                    // attributes.
                    val simpleName = ComposerMedicineLayoutWidget::class.java.simpleName
                    ActivityLifecycleCallbacks.showErrorSnackBar(
                        ErrorSnackBar.SnackBarAttributes(
                            errorMessage, simpleName, null, errorMessage,
                            ErrorCategory.CLIENT_DERIVED_ERROR, null,
                            Gravity.BOTTOM, -1, null, null, null, null
                        )
                    )
                }
            }
        }
    }
}
