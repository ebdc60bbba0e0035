/*
 * A numeric stepper with a unit dropdown: the left and right images step the value in the center
 * field down or up, and the spinner lists units or dosage forms. The stepping methods compute a
 * new value into the centerLabel field and then push it into the field with setCenterLabel. That
 * text change runs validateCenterLabel, which re-parses the field, recomputes centerLabel and both
 * buttons' enabled states, and reports the value through RadioClickListener. Call
 * setEnableMinMax(true) and setTypeNumber before the min/max setters, because those setters are
 * skipped or branch on both. With no type set, the decimal path is used.
 */
package com.quadevel.eprescription.ui.widget

import androidx.core.view.ViewCompat
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.ui.adapters.SpinnerCustomAdapter
import com.quadevel.eprescription.ui.adapters.SpinnerUnitCustomAdapter
import java.util.Locale

class RadioButtonWidget constructor(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    private lateinit var imgRightRadioButton: ImageView
    private lateinit var imgLeftRadioButton: ImageView
    private lateinit var etCenterLabel: EditText
    private var backgroundImageLeft: Drawable? = null
    private var backgroundImageRight: Drawable? = null
    /**
     * Holds the last value parsed from the field. It is overwritten on every step and every
     * validation, so it is not a lasting source of truth.
     */
    private var numberValueDouble: Double = 0.0
    private var numberValueInt: Int = 0
    /**
     * The stepping and validation code always enforces these bounds. enableMinMax only decides
     * whether the setters may change them, so an untouched widget still runs from 1 to 99.
     */
    private var maxValueInt: Int = 99
    private var minValueInt: Int = 1
    private var maxValueDouble: Double = 99.0
    private var minValueDouble: Double = 1.0
    private var rangeValueDouble: Double = 0.1
    /**
     * Stored as the enum constant's name and compared as a string in isIntegerNumberType.
     */
    private var typeNumber: String? = null
    private lateinit var appCompatSpinner: AppCompatSpinner
    private var rangeValueInt: Int = 1
    private var radioButtonListener: RadioClickListener? = null
    /**
     * Passed back unchanged in every listener callback, so one listener can tell several widgets
     * apart.
     */
    private var requestCode: Int = 0
    /**
     * Can differ from the field's text. The min setters update only this value, and validation may
     * clamp it without rewriting the field.
     */
    private var centerLabel: String? = null
    private var enableMinMax: Boolean = false

    enum class TypeNumber {
        TYPE_INTEGER_NUMBER,
        TYPE_DOUBLE_NUMBER
    }

    /**
     * Every callback receives the requestCode from setRadioClickListener. onValueChanged fires on
     * each validation, including ones caused by button clicks.
     */
    interface RadioClickListener {
        fun onRightClicked(requestCode: Int, centerLabelValue: String?)
        fun onLeftClicked(requestCode: Int, centerLabelValue: String?)
        fun onItemSelected(selectedItem: String, requestCode: Int)
        fun onUnitSelected(selectedItem: PrescriptionComposeConfiguration.Unit, requestCode: Int)
        fun onValueChanged(requestCode: Int, centerLabelValue: String?)
    }

    init {
        initViews(context, attrs)
    }

    fun setPackageVisibility(visible: Boolean) {
        // requireViewById throws if the inflated layout has no view with this id, instead of
        // returning null.
        val packageNameView = ViewCompat.requireViewById<View>(this, R.id.tvPackage)
        packageNameView.visibility = if (visible) VISIBLE else GONE
    }

    fun setBackgroundImageLeft(drawable: Drawable) {
        imgLeftRadioButton.setImageDrawable(drawable)
    }

    fun setBackgroundImageRight(drawable: Drawable) {
        imgRightRadioButton.setImageDrawable(drawable)
    }

    fun getCenterLabel(): String? = centerLabel

    /**
     * The setText call fires the TextWatcher, so validateCenterLabel then runs and may replace the
     * value stored here.
     */
    fun setCenterLabel(centerLabel: String?) {
        this.centerLabel = centerLabel
        etCenterLabel.setText(centerLabel)
    }

    fun setCenterLabelTextColor(colorInt: Int) {
        etCenterLabel.setTextColor(colorInt)
    }

    /**
     * Enabled, clickable and focusable are switched together, so a disabled field can neither take
     * focus nor be typed into.
     */
    fun setEditable(isEditable: Boolean) {
        etCenterLabel.apply {
            isEnabled = isEditable
            isClickable = isEditable
            isFocusable = isEditable
        }
    }

    fun setEnableMinMax(enableMinMax: Boolean) {
        this.enableMinMax = enableMinMax
    }

    /**
     * A null argument disables both buttons.
     */
    fun setIncrementDecrementEnableDisable(isEnabled: Boolean?) {
        imgLeftRadioButton.isEnabled = isEnabled ?: false
        imgRightRadioButton.isEnabled = isEnabled ?: false
    }

    /**
     * Replaces all of the field's input filters. A later setMaxValue(Int) call replaces this
     * length limit again.
     */
    fun setMaxDigits(maxDigits: Int) {
        etCenterLabel.filters = arrayOf(InputFilter.LengthFilter(maxDigits))
    }

    /**
     * Silently ignored unless setEnableMinMax(true) was called first. Besides setting the bound,
     * it limits the field length to the digits of the maximum.
     */
    fun setMaxValue(maxValueInt: Int) {
        if (!enableMinMax) return
        val isTypeIntegerNumber = isIntegerNumberType()

        if (!isTypeIntegerNumber) {
            maxValueDouble = maxValueInt.toDouble()
            // The limit counts the decimal form, so a maximum of 99 becomes "99.0" and allows 4
            // characters.
            etCenterLabel.filters = arrayOf(InputFilter.LengthFilter(maxValueDouble.toString().length))
        } else {
            this.maxValueInt = maxValueInt
            etCenterLabel.filters = arrayOf(InputFilter.LengthFilter(this.maxValueInt.toString().length))
        }
    }

    /**
     * Unlike the Int overload, this changes neither the input filter nor the integer maximum.
     */
    fun setMaxValue(maxValueDouble: Double) {
        if (!enableMinMax) return
        this.maxValueDouble = maxValueDouble
    }

    /**
     * In integer mode the stored label is moved to the new minimum, but the field text is not
     * touched. In decimal mode only the bound changes.
     */
    fun setMinValue(minValueInt: Int) {
        if (!enableMinMax) return
        val isTypeIntegerNumber = isIntegerNumberType()
        if (!isTypeIntegerNumber) {
            minValueDouble = minValueInt.toDouble()
        } else {
            this.minValueInt = minValueInt
            centerLabel = this.minValueInt.toString()
        }
    }

    /**
     * Sets the decimal minimum and the stored label, for example 0.5 gives "0.5". Both the integer
     * minimum and the field text stay as they were.
     */
    fun setMinValue(minValueDouble: Double) {
        if (!enableMinMax) return
        this.minValueDouble = minValueDouble
        centerLabel = minValueDouble.toString()
    }

    fun setRangeValue(rangeValueDouble: Double) {
        this.rangeValueDouble = rangeValueDouble
    }

    fun setRangeValue(rangeValueInt: Int) {
        this.rangeValueInt = rangeValueInt
    }

    fun setSpinnerEnableDisable(isEnabled: Boolean) {
        if(isEnabled) enableSpinner()
        else disableSpinner()
    }

    /**
     * The stored name decides which path every stepping and validation call takes.
     */
    fun setTypeNumber(typeNumber: TypeNumber) {
        this.typeNumber = typeNumber.name
    }

    fun setVisibilitySpinner(isVisible: Boolean) {
        appCompatSpinner.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * A second call replaces the previous listener. Only one listener is kept.
     */
    fun setRadioClickListener(radioButtonListener: RadioClickListener, requestCode: Int) {
        this.radioButtonListener = radioButtonListener
        this.requestCode = requestCode
    }

    /**
     * Shows plain text items. If one matches unit ignoring case, it is selected and the matching
     * configured dosage unit's step and minimum are applied.
     */
    fun setSpinnerData(dataItemList: List<String>, unit: String) {
        val itemAdapter = SpinnerCustomAdapter(context, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item)
        itemAdapter.setDataList(dataItemList)
        appCompatSpinner.adapter = itemAdapter
        val unitSize = dataItemList.size
        // The spinner is tinted and enabled only when there is more than one item to choose from.
        updateSpinnerState(unitSize)
        // The loop keeps going after a match, so with duplicate items the last match stays
        // selected and its settings are applied again.
        for (currentUnit in dataItemList.indices) {
            if (dataItemList[currentUnit].equals(unit, true)) {
                appCompatSpinner.setSelection(currentUnit, false)
                // This lookup compares display names exactly, while the loop above ignores case. A
                // case-only match is therefore selected, but no step or minimum is applied.
                val item = findUnitByDosage(unit)
                item?.let { unit ->
                    val rangeValue = unit.dosageStepValue
                    val minDosageValue = unit.minDosageValue
                    if (rangeValue > 0) {
                        setRangeValue(rangeValue)
                    }
                    // The minimum still passes through setMinValue, so it has no effect unless
                    // min/max was enabled earlier.
                    if (minDosageValue > 0) {
                        setMinValue(minDosageValue)
                    }
                }
            }
        }
        // Runs after the selection so the width fits the selected item and not the first one.
        resizeSpinnerToSelectedItem()
        appCompatSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItemText = adapterView.getItemAtPosition(position) as String
                resizeSpinnerToSelectedItem()
                radioButtonListener?.onItemSelected(selectedItemText, requestCode)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    /**
     * Items are unit objects, and the listener forwards the selected object rather than its text.
     */
    fun setSpinnerUnits(dataItemList: List<PrescriptionComposeConfiguration.Unit>, prescriptionInfo: PrescriptionInfo) {
        val itemAdapter = SpinnerUnitCustomAdapter(context, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item)
        populateUnitAdapter(prescriptionInfo, dataItemList, itemAdapter)
        appCompatSpinner.adapter = itemAdapter
        appCompatSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = adapterView.getItemAtPosition(position) as PrescriptionComposeConfiguration.Unit
                radioButtonListener?.onUnitSelected(selectedItem, requestCode)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }
    }

    private fun populateUnitAdapter(
        prescriptionInfo: PrescriptionInfo,
        itemData: List<PrescriptionComposeConfiguration.Unit>,
        itemAdapter: SpinnerUnitCustomAdapter
    ) {
        // A productId containing "EPS" gets the full unit list. Any other productId, or a null
        // one, gets a locked spinner with a single unit built from the prescription's selling
        // unit.
        if (prescriptionInfo.productId?.contains("EPS") == true) {
            updateSpinnerState(itemData.size)
            itemAdapter.setDataList(itemData)
        } else {
            disableSpinner()
            val disabledItemData = arrayListOf<PrescriptionComposeConfiguration.Unit>()
            // The single unit is built with the "default" key in its display-name map. A missing
            // sellingUnit becomes an empty string.
            val updatedItemData = PrescriptionComposeConfiguration.Unit()
            val updatedDisplayName: HashMap<String, String> = HashMap()
            updatedItemData.value = prescriptionInfo.sellingUnitValue
            updatedItemData.displayName = updatedDisplayName.apply {
                this["default"] = prescriptionInfo.sellingUnit.orEmpty()
            }
            disabledItemData.add(updatedItemData)
            itemAdapter.setDataList(disabledItemData)
        }
    }

    /**
     * Tints the spinner background (the dropdown arrow) with SRC_ATOP so enabled and disabled
     * states look different, and changes whether it reacts to touch.
     */
    private fun enableSpinner() {
        appCompatSpinner.background.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP)
        appCompatSpinner.isEnabled = true
    }

    private fun disableSpinner() {
        appCompatSpinner.background.setColorFilter(ContextCompat.getColor(context, R.color.disabled_grey_b3b3b3), PorterDuff.Mode.SRC_ATOP)
        appCompatSpinner.isEnabled = false
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.layout_radio_button, this)
        imgRightRadioButton = ViewCompat.requireViewById(this, R.id.right_radio_button)
        imgLeftRadioButton = ViewCompat.requireViewById(this, R.id.img_left_radio_button)
        etCenterLabel = ViewCompat.requireViewById(this, R.id.et_center_label)
        appCompatSpinner = ViewCompat.requireViewById(this, R.id.spinner_custom)
        // Only the two background drawables are read from XML. The typed array is recycled in
        // finally, even when a read throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RadioButtonView, 0, 0)
        try {
            backgroundImageLeft = typedArray.getDrawable(R.styleable.RadioButtonView_backgroundImageLeft)
            backgroundImageRight = typedArray.getDrawable(R.styleable.RadioButtonView_backgroundImageRight)
        } finally {
            typedArray.recycle()
        }

        // Each button is enabled only when its drawable is set in XML. Otherwise it keeps whatever
        // state the inflated layout gives it.
        backgroundImageLeft?.apply {
            imgLeftRadioButton.background = this
            imgLeftRadioButton.isEnabled = true
        }
        backgroundImageRight?.apply {
            imgRightRadioButton.background = this
            imgRightRadioButton.isEnabled = true
        }

        // This runs before the TextWatcher is attached, so this first text does not trigger
        // validation.
        etCenterLabel.setText(centerLabel.orEmpty())
        radioButtonListener?.onValueChanged(requestCode, centerLabel)

        // Order matters: the step writes centerLabel, setCenterLabel pushes it into the field,
        // which triggers validation and onValueChanged, and only then does onLeftClicked receive
        // the possibly clamped label.
        imgLeftRadioButton.setOnClickListener {
            decrementValue()
            setCenterLabel(centerLabel)
            radioButtonListener?.onLeftClicked(requestCode, centerLabel)
        }

        imgRightRadioButton.setOnClickListener {
            incrementValue()
            setCenterLabel(centerLabel)
            radioButtonListener?.onRightClicked(requestCode, centerLabel)
        }

        // Every edit, whether typed or set from code, is checked and reported through
        // onValueChanged.
        etCenterLabel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                validateCenterLabel()
            }
        })
    }

    /**
     * Returns false when no type was set, which sends all callers down the decimal path.
     */
    private fun isIntegerNumberType() = !TextUtils.isEmpty(typeNumber) && typeNumber == "TYPE_INTEGER_NUMBER"

    /**
     * Sizes the spinner to fit the selected item. It does nothing when there is no adapter, no
     * valid selection or no layout params.
     */
    private fun resizeSpinnerToSelectedItem() {
        val adapter = appCompatSpinner.adapter ?: return
        val selectedPos = appCompatSpinner.selectedItemPosition
        if (selectedPos < 0 || selectedPos >= adapter.count) return
        val itemView = adapter.getView(selectedPos, null, appCompatSpinner)
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val padding = Rect()
        appCompatSpinner.background?.getPadding(padding)
        val params = appCompatSpinner.layoutParams ?: return
        // For example, an item measuring 80 px with background padding of 12 and 24 gives a width
        // of 116 px.
        params.width = itemView.measuredWidth + padding.left + padding.right
        appCompatSpinner.layoutParams = params
    }

    /**
     * Lowers the value by one step, disables the left button once the minimum is reached, and
     * always re-enables the right button.
     */
    private fun decrementValue() {
        if (isIntegerNumberType()) {
            // An empty field counts as 0, which is already at or below the default minimum of 1,
            // so only the left button is disabled.
            val valueString = if (etCenterLabel.text.toString().isNotEmpty()) etCenterLabel.text.toString() else "0"
            numberValueInt = valueString.toInt()
            // The step is clamped to the minimum. With value 2, min 1 and step 5 the result is
            // 1, and the left button is then disabled.
            if (numberValueInt > minValueInt) {
                numberValueInt = maxOf(numberValueInt - rangeValueInt, minValueInt)
                centerLabel = numberValueInt.toString()
                if (numberValueInt <= minValueInt) {
                    imgLeftRadioButton.isEnabled = false
                }
            } else {
                imgLeftRadioButton.isEnabled = false
            }
        } else {
            val valueString = if (etCenterLabel.text.toString().isNotEmpty()) etCenterLabel.text.toString() else "0"
            numberValueDouble = valueString.toDouble()
            // The decimal path does not clamp. With 1.2, a minimum of 1.0 and a step of 0.5, the
            // label becomes "0.7". Validation then stores "1.0" but leaves "0.7" in the field.
            if (numberValueDouble > minValueDouble) {
                numberValueDouble -= rangeValueDouble
                centerLabel = String.format(Locale.US, "%.1f", numberValueDouble)
                if (numberValueDouble <= minValueDouble) {
                    imgLeftRadioButton.isEnabled = false
                }
            } else { //means number value is already equal to min  value
                imgLeftRadioButton.isEnabled = false
            }
        }
        imgRightRadioButton.isEnabled = true
    }

    /**
     * Raises the value by one step, disables the right button once the maximum is reached, and
     * always re-enables the left button.
     */
    private fun incrementValue() {
        if (isIntegerNumberType()) {
            val valueString = if (etCenterLabel.text.toString().isNotEmpty()) etCenterLabel.text.toString() else "0"
            numberValueInt = valueString.toInt()

            if (numberValueInt < maxValueInt) {
                // With 97, a step of 5 and a maximum of 99, this gives 99, and the right button is
                // then disabled.
                numberValueInt = minOf(numberValueInt + rangeValueInt, maxValueInt)
                centerLabel = numberValueInt.toString()
                if (numberValueInt >= maxValueInt) {
                    imgRightRadioButton.isEnabled = false
                }
            } else {
                // A value already at or above the maximum, such as 120 typed with max 99, is reset
                // to "99".
                numberValueInt = maxValueInt
                centerLabel = maxValueInt.toString()
                imgRightRadioButton.isEnabled = false
            }
        } else {
            val valueString = if (etCenterLabel.text.toString().isNotEmpty()) etCenterLabel.text.toString() else "0"
            numberValueDouble = valueString.toDouble()
            if (numberValueDouble < maxValueDouble) {
                // Not clamped here. With 98.5, a step of 1.0 and a maximum of 99.0, this gives
                // "99.5". Validation then rewrites the field to "99.0".
                numberValueDouble += rangeValueDouble
                centerLabel = String.format(Locale.US, "%.1f", numberValueDouble)
                if (numberValueDouble >= maxValueDouble) {
                    imgRightRadioButton.isEnabled = false
                }
            } else { //means number value is already equal to max value
                numberValueDouble = maxValueDouble
                centerLabel = maxValueDouble.toString()
                imgRightRadioButton.isEnabled = false
            }
        }
        imgLeftRadioButton.isEnabled = true
    }

    /**
     * Keeps centerLabel and both buttons in line with the field, then always reports the result
     * through onValueChanged.
     */
    private fun validateCenterLabel() {
        try {
            if (isIntegerNumberType()) {
                val valueString = if (etCenterLabel.text.toString().isNotEmpty()) etCenterLabel.text.toString() else "0"
                // The integer path does no clamping. A typed 150 stays 150, and only the right
                // button is disabled.
                numberValueInt = valueString.toInt()
                centerLabel = numberValueInt.toString()
                imgRightRadioButton.isEnabled = numberValueInt < maxValueInt
                imgLeftRadioButton.isEnabled = numberValueInt > minValueInt
            } else {
                val valueString = if (etCenterLabel.text.toString().isNotEmpty()) etCenterLabel.text.toString() else "0"
                numberValueDouble = valueString.toDouble()
                // Only the double path clamps to the range. An entry above the maximum is rewritten
                // in the field, so typing 150 with max 99.0 shows "99.0". One below the minimum is
                // left as typed, since further digits may still bring it into range.
                numberValueDouble = when {
                    numberValueDouble > maxValueDouble -> {
                        maxValueDouble
                    }
                    numberValueDouble < minValueDouble -> {
                        minValueDouble
                    }
                    else -> {
                        numberValueDouble
                    }
                }
                centerLabel = numberValueDouble.toString()
                if (numberValueDouble < valueString.toDouble()) {
                    // This setText runs the watcher once more. The clamped text no longer exceeds
                    // the maximum, so the nested pass does not rewrite again, and onValueChanged
                    // fires twice.
                    etCenterLabel.setText(centerLabel)
                    etCenterLabel.setSelection(etCenterLabel.text.length)
                }
                imgRightRadioButton.isEnabled = numberValueDouble < maxValueDouble
                imgLeftRadioButton.isEnabled = numberValueDouble > minValueDouble
            }
        } catch (ex: NumberFormatException) {
            if (isIntegerNumberType()) {
                etCenterLabel.setText(minValueInt.toString())
                centerLabel = minValueInt.toString()
            } else {
                etCenterLabel.setText(minValueDouble.toString())
                centerLabel = minValueDouble.toString()
            }
        }
        radioButtonListener?.onValueChanged(requestCode, centerLabel)
    }

    /**
     * Returns the first configured dosage unit whose display-name map contains this exact text as
     * a value, or null if the configuration or its unit list is missing.
     */
    fun findUnitByDosage(dosage: String): PrescriptionComposeConfiguration.Unit? {
        return PrescriptionConfig.getInstance().awaitComposeConfigInfo().prescriptionComposeConfiguration?.dosageUnits?.find { unit ->
            unit.displayName?.containsValue(dosage) == true
        }
    }

    /**
     * Zero or one unit leaves nothing to choose from, so the spinner is disabled.
     */
    private fun updateSpinnerState(unitSize: Int) {
        if (unitSize > 1) {
            enableSpinner()
        } else {
            disableSpinner()
        }
    }
}
