/*
 * Screen that collects a related patient's name, age, weight, height, relation and gender, and
 * hands saving to a presenter when the add button is tapped. Every text watcher, spinner listener
 * and radio change runs validateFieldsAndEnableButton, which reads the same getters the presenter
 * uses through the View contract. Choosing a relation asks the presenter for an implied gender.
 * When one comes back, the gender row is hidden and pickedGender is filled; otherwise the user
 * picks a gender with the radio buttons. Spinner text is mapped back to keys through relationMap,
 * and the presenter reports back through setProgressVisible, onAddSuccess and onAddError.
 */
package com.quadevel.doctor.offline.presentation.create

import quadevel.patientmanagement.util.PMMConfig
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.data.genderOptions
import com.quadevel.androidcommons.data.relationOptions
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.ActivityAddSecondaryPatientBinding
import com.quadevel.doctor.util.setHtmlText
import com.quadevel.eprescription.util.setupToolbar

/**
 *Add secondary patient screen
 */
class AddSecondaryPatientActivity : AppCompatActivity(), AddSecondaryPatientContract.View {

    private lateinit var binding: ActivityAddSecondaryPatientBinding

    /**
     * Only setPresenter assigns this. While it is null, every presenter-backed check is skipped,
     * and because the weight and height tests in validateFieldsAndEnableButton compare with true,
     * the add button stays disabled.
     */
    private var mPresenter: AddSecondaryPatientContract.Presenter? = null
    /**
     * Holds a gender key taken from the radio buttons or from the relation's implied gender. Null
     * or empty means no gender is chosen, which keeps the add button off.
     */
    private var pickedGender: String? = null
    private var userId: String? = null
    private var phone: String? = null
    private var genderFemale: Gender? = null
    private var genderMale: Gender? = null

    /**
     * Read once when the activity is constructed and passed to every options and findGender
     * lookup, so the gender and relation lists follow this flag.
     */
    private var isBali = PMMConfig.getInstance().isProfileConfigFlagEnabled()
    private var genderMap: Map<String, String> = emptyMap()
    /**
     * Maps each relation display string to its key and is filled in setRelationSpinner, so lookups
     * find nothing before that. If two entries share a display string, toMap keeps the last key.
     */
    private var relationMap: Map<String, String> = emptyMap()

    /**
     * Wires all input listeners. It needs the binding inflated, and it relies on mPresenter for
     * the weight and height checks.
     */
    private fun addTextChangedListener() {
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateFieldsAndEnableButton()
            }

            override fun afterTextChanged(s: Editable) = Unit
        })
        binding.etAge.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validateFieldsAndEnableButton()
            }

            override fun afterTextChanged(s: Editable) = Unit
        })
        binding.etWeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                // Shows the warning on every edit while the weight is rejected, so the toast
                // repeats per keystroke. The check runs only when a presenter is set.
                mPresenter?.takeIf { !it.isValidWeight(getWeight()) }?.run { showWeightMaxWarning() }
                validateFieldsAndEnableButton()
            }
        })
        binding.etheight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                mPresenter?.takeIf { !it.isValidHeight(getHeight()) }?.run { showHeightMaxWarning() }
                validateFieldsAndEnableButton()
            }
        })
        binding.relationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                validateFieldsAndEnableButton()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.genderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                validateFieldsAndEnableButton()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // getAddSecondaryPatientPresenter returns mPresenter, so a click before setPresenter does
        // nothing.
        binding.btnAdd.setOnClickListener {
            getAddSecondaryPatientPresenter()?.savePatient()
        }
        // Toggles the personal details section and swaps the end icon to match its new state.
        binding.tvPersonalDetails.setOnClickListener {
            if (binding.layoutPersonalDetails.visibility == View.VISIBLE) {
                binding.layoutPersonalDetails.visibility = View.GONE
                binding.tvPersonalDetails.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.i_expand,
                    0
                )
            } else {
                binding.layoutPersonalDetails.visibility = View.VISIBLE
                binding.tvPersonalDetails.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.i_collapse,
                    0
                )
                // Posting defers the scroll until after the now-visible section has been laid out,
                // so bottom reflects its new height.
                binding.parentView.post {
                    binding.parentView.scrollTo(0, binding.parentView.bottom)
                }
            }
        }
    }

    /**
     * Uses custom layouts for the closed item and the dropdown rows, and shows the list in the
     * given order, so index 0 is whatever the caller put first.
     */
    private fun setSpinnerAdapter(spinner: Spinner, list: ArrayList<String>) {
        val adapter = ArrayAdapter(this, R.layout.custom_gender_text, list)
        adapter.setDropDownViewResource(R.layout.gender_spinner_dropdown)
        spinner.adapter = adapter
    }

    private fun setGenderSpinner() {
        // Builds pairs of display text and key. The placeholder is inserted only into the shown
        // list, not into the map, so it never resolves to a key.
        val list = genderOptions(isBali, this).map {
            Pair(it.displayString, it.key)
        }
        genderMap = list.toMap()
        val genderString = list.map {
            it.first
        }
        val finalList = ArrayList(genderString)
        // The placeholder sits at index 0, the default selection, so no gender counts as picked
        // here until the user chooses.
        finalList.add(0, resources.getString(R.string.gender))
        setSpinnerAdapter(binding.genderSpinner, finalList)
    }

    private fun setRelationSpinner() {
        val list = relationOptions(isBali, this).map {
            Pair(it.displayString, it.key)
        }
        relationMap = list.toMap()
        val relationString = list.map {
            it.first
        }
        val finalList = ArrayList(relationString)
        finalList.add(0, resources.getString(R.string.relation))
        setSpinnerAdapter(binding.relationSpinner, finalList)
        // Sets the relation spinner's listener, which also drives the implied gender. It needs
        // relationMap filled just above.
        setRelationListener()
    }

    private fun setSpinnerData() {
        setRelationSpinner()
        setGenderSpinner()
    }

    /**
     * All six conditions must hold. The relation counts as chosen only when the selected text does
     * not contain the placeholder string; a null selection gives null, not false, and fails.
     * Gender comes from pickedGender, not from the gender spinner. For example, a name of two
     * spaces trims to empty and disables the button even when everything else is set.
     */
    private fun validateFieldsAndEnableButton() {
        binding.btnAdd.isEnabled = binding.etName.text?.trim()?.isNotEmpty() == true &&
            binding.relationSpinner.selectedItem?.toString()
            ?.contains(
                getString(R.string.relation)
            ) == false && !TextUtils.isEmpty(getGender()) &&
            getAge().isNotEmpty() &&
            getAddSecondaryPatientPresenter()?.isValidWeight(getWeight()) == true &&
            getAddSecondaryPatientPresenter()?.isValidHeight(getHeight()) == true
    }

    private fun getIntentData() {
        // Either extra may be missing; getId then returns null and getPhoneNumber returns an empty
        // string.
        userId = intent?.getStringExtra("userId")
        phone = intent?.getStringExtra("phoneNumber")
    }

    /**
     * The order matters: setSpinnerData fills relationMap, and setRadioGroupText fills genderMale
     * and genderFemale, which relation choices and radio taps later copy into pickedGender.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddSecondaryPatientBinding.inflate(layoutInflater)
        setContentView(binding.root)
        getIntentData()
        setToolbar()
        setToolbarColorFromBackground()
        initPresenter()
        addTextChangedListener()
        setSpinnerData()
        setRadioGroupText()
        setRadioGroup()
    }

    /**
     * Builds the presenter with its use cases and this view. The instance is not kept here;
     * mPresenter is set only when setPresenter is called.
     */
    fun initPresenter() {
        AddSecondaryPatientPresenter(
            Injection.provideAddPatientUseCase(this),
            Injection.provideUseCaseHandler(),
            this,
            Injection.provideSaveRelatedPatientUseCase(this),
            Injection.provideAddToPatientRelationListUseCase(this)
        )
    }

    fun getAddSecondaryPatientPresenter(): AddSecondaryPatientContract.Presenter? = mPresenter

    /**
     * Position 0 is the placeholder and yields an empty string. Otherwise the display text is
     * mapped to its key, or returned unchanged when the map lacks it. For example, with the pair
     * ("Son", "son"), selecting Son returns son.
     */
    override fun getRelation(): String = if (binding.relationSpinner.selectedItemPosition > 0) {
        val textKey = binding.relationSpinner.selectedItem.toString()
        if (textKey.isNotEmpty() && getRelationMap().containsKey(textKey))
            getRelationMap()[textKey]!!
        else textKey
    } else ""

    override fun getName(): String = binding.etName.text?.trim().toString()

    /**
     * Both null and empty pickedGender become an empty string.
     */
    override fun getGender(): String = if (!TextUtils.isEmpty(pickedGender)) pickedGender!! else ""

    override fun getAge(): String = binding.etAge.text?.trim().toString()

    override fun getWeight(): String? = binding.etWeight.text?.trim().toString()

    /**
     * Hides the add button while loading, so a save cannot be started again until loading ends.
     */
    override fun setProgressVisible(isLoading: Boolean) {
        if (isLoading) {
            binding.pbLoading.visibility = View.VISIBLE
            hideAddButton()
        } else {
            binding.pbLoading.visibility = View.GONE
            showAddButton()
        }
    }

    private fun showAddButton() {
        binding.btnAdd.visibility = View.VISIBLE
    }

    override fun setPresenter(mPresenter: AddSecondaryPatientContract.Presenter?) {
        this.mPresenter = mPresenter
    }

    override fun getId(): String? = userId

    private fun hideAddButton() {
        binding.btnAdd.visibility = View.GONE
    }

    override fun getHeight(): String? = binding.etheight.text?.trim().toString()

    fun showHeightMaxWarning() {
        Toast.makeText(this, getString(R.string.edit_height_max_warning), Toast.LENGTH_SHORT).show()
    }

    fun showWeightMaxWarning() {
        Toast.makeText(this, getString(R.string.edit_weight_max_warning), Toast.LENGTH_SHORT).show()
    }

    /**
     * RESULT_OK lets the caller tell a successful add from a back press before this screen closes.
     */
    override fun onAddSuccess() {
        KeyboardUtil.hideKeyboard(this, binding.parentView)
        setResult(RESULT_OK)
        finish()
    }

    private fun setToolbar() {
        binding.toolbarAddFamily.setupToolbar(this, getString(R.string.add_family))
        setDynamicHeaderTextBasedOnLanguage()
    }

    private fun setDynamicHeaderTextBasedOnLanguage() {
        // The label comes from resources, so it follows the current language. The HTML font tag
        // appends a coloured asterisk marking the section as required.
        val headerText = "${getString(R.string.family_detail)} <font color=\"#e0004d\">*</font>"
        binding.tvHeader.setHtmlText(headerText)
    }

    private fun setToolbarColorFromBackground() {
        val background = binding.toolbarAddFamily.background
        // A background that is not a ColorDrawable gives null, which is passed on as the status
        // bar colour.
        val colorDrawable = background as? ColorDrawable
        setStatusBarColor(this, colorDrawable?.color)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Hides the keyboard before going back. The super result is still returned for every
            // item.
            android.R.id.home -> {
                KeyboardUtil.hideKeyboard(this, binding.parentView)
                onBackPressedDispatcher.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only a generic message is shown, and the entered values stay in place, so the user can try
     * again.
     */
    override fun onAddError() {
        Toast.makeText(
            this,
            getString(com.quadevel.androidcommons.R.string.something_went_wrong),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun getPhoneNumber(): String {
        return phone ?: ""
    }

    private fun setRadioGroup() {
        // Only the two known buttons change pickedGender. Other ids, such as the -1 sent when
        // clearCheck runs, leave it as it is.
        binding.genderRadio.setOnCheckedChangeListener { _, radioButtonId ->
            when (radioButtonId) {
                R.id.radioMale -> {
                    pickedGender = genderMale?.key
                    validateFieldsAndEnableButton()
                }
                R.id.radioFemale -> {
                    pickedGender = genderFemale?.key
                    validateFieldsAndEnableButton()
                }
            }
        }
    }

    private fun setRadioGroupText() {
        genderMale = findGender("male", isBali, this)
        genderFemale = findGender("female", isBali, this)
        // Labels are set only when both genders are found; otherwise the radio buttons keep their
        // layout text.
        genderMale?.let { gender ->
            genderFemale?.let { genderF ->
                binding.radioMale.text = CommonUtils.formatDisplayText(gender.displayString)
                binding.radioFemale.text = CommonUtils.formatDisplayText(genderF.displayString)
            }
        }
    }

    /**
     * When the presenter answers male or female, the gender row stays hidden and pickedGender
     * takes that gender's key. Any other answer, including no presenter at all, empties
     * pickedGender, clears the radios and shows the row, so the user must pick a gender before the
     * button enables.
     */
    private fun setGenderForRelation(relation: String?) {
        binding.llgender.visibility = View.GONE
        when (mPresenter?.getGenderForRelation(relation)) {
            "male" -> pickedGender =
                genderMale?.key
            "female" -> pickedGender =
                genderFemale?.key
            else -> {
                pickedGender = ""
                binding.genderRadio.clearCheck()
                binding.llgender.visibility = View.VISIBLE
            }
        }
    }

    private fun setRelationListener() {
        binding.relationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Only a real entry with a known key changes the gender. The button state is
                // rechecked for every selection.
                if (binding.relationSpinner.selectedItemPosition > 0) {
                    val relation = binding.relationSpinner.selectedItem.toString()
                    // Entries missing from relationMap leave the gender as it was.
                    if (relation.isNotEmpty() && getRelationMap().containsKey(relation)) {
                        setGenderForRelation(getRelationMap()[relation])
                    }
                }
                validateFieldsAndEnableButton()
            }

            override fun onNothingSelected(parentView: AdapterView<*>) = Unit
        }
    }

    /**
     * Exposes the display-to-key map used by getRelation and the relation listener.
     */
    fun getRelationMap(): Map<String, String> = relationMap
}
