/*
 * A patient-entry screen that collects phone, name, age, weight, height, gender and relation,
 * looks the patient up, and then submits a new consultation through a presenter. Text watchers
 * copy input into fields and call navigateBack, which decides whether the create button is
 * enabled. The verify and create buttons call the presenter. The presenter calls back view methods
 * such as showPatientDetails, showPatientList, showError and showDialog. getPatientList rebuilds
 * the relation spinner from the presenter's patients each time setFieldsEnabled runs. EventBus
 * events, registered in onAttach and unregistered in onDetach, switch between the empty screen and
 * the form.
 */
package com.quadevel.doctor.offline.presentation.create

import quadevel.patientmanagement.util.PMMConfig
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.data.findRelation
import com.quadevel.androidcommons.data.findRelationByDisplay
import com.quadevel.androidcommons.data.genderOptions
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.FragmentCreatePatientBinding
import com.quadevel.doctor.events.updateEvents.HideCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.ShowCreatePatientScreen
import com.quadevel.doctor.events.updateEvents.UpdatePrescriptionCreatedOrDiscarded
import com.quadevel.doctor.interfaces.BottomBarController
import com.quadevel.doctor.interfaces.ConsultationStatusListener
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCSearchPatient
import com.quadevel.doctor.util.TextUtil
import com.quadevel.doctor.util.setHtmlText
import com.quadevel.eprescription.util.setSpinnerMaxHeight
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Implements the presenter's view contract, the confirmation dialog callback and the relation
 * spinner's click listener. Form state is split between the widgets and the private fields below.
 */
class CreatePatientFragment : BaseFragment(),
    CreatePatientContract.View, ConfirmationDialogFragment.Callback,
    RelationSpinnerAdapter.OnItemClickListener {

    private val TAG = CreatePatientFragment::class.java.simpleName

    private lateinit var binding: FragmentCreatePatientBinding

    private var mPresenter: CreatePatientContract.Presenter? = null

    /**
     * Copied from etName on every text change. navigateBack requires its trimmed length to be
     * between 1 and 240.
     */
    private var mName = ""

    /**
     * Copied from etPhone after the input filter has run, so it holds the stripped text.
     * navigateBack requires at least 7 characters.
     */
    private var mPhoneNumber = ""

    /**
     * Set only by showMessage. It is returned by getGenderValue and passed as an extra to the
     * secondary-patient activity.
     */
    private var userId: String? = null

    /**
     * Read once when the fragment is constructed. It is passed to every gender and relation
     * lookup, so keys and display strings come from the same option set.
     */
    private val isBali: Boolean = PMMConfig.getInstance().isProfileConfigFlagEnabled()

    /**
     * Holds a relation display string, because getPatientList rewrites each patient's relation
     * before it is copied here. resetForm puts "SELF" back. getRelationValue maps this value back
     * to a key.
     */
    private var currentRelation: String = "SELF"

    private var registerForActivityResult: ActivityResultLauncher<Intent>? = null

    /**
     * Set when a patient is selected or by showToast, and returned by getAddress.
     */
    private var currentPatientId: String? = null

    private var consultationStatusListener: ConsultationStatusListener? = null

    private var bottomBarController: BottomBarController? = null

    private var genderMale: Gender? = null

    private var genderFemale: Gender? = null

    /**
     * Holds the key of the checked gender radio, not its label. An empty value means no choice,
     * and the create button then stays disabled.
     */
    private var gender = ""

    /**
     * A parent fragment that implements the listener takes precedence over the host activity. The
     * register call here is paired with the unregister in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is ConsultationStatusListener) {
            consultationStatusListener = parent
        } else if (context is ConsultationStatusListener) {
            consultationStatusListener = context
        }
        if (context is BottomBarController) {
            bottomBarController = context
        }
        EventBus.getDefault().register(this)
    }

    /**
     * The binding must be inflated first, because every later step touches it. setUpUi ends in
     * setFieldsEnabled, which builds the spinner from mPresenter's patients, or from an empty list
     * when mPresenter is null. The form starts hidden until a ShowCreatePatientScreen event
     * arrives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreatePatientBinding.inflate(inflater, container, false)
        initPresenter()
        disposePresenter()
        setMandatoryLabels()
        registerActivityLauncher()
        setUpUi()
        hideNewContainer()
        // When the host already has an active consultation, the empty screen is shown. Otherwise
        // the progress bar is shown, which also hides the create button.
        val isDataReady = consultationStatusListener?.hasActiveConsultation() == true
        if (isDataReady) {
            showEmptyScreen()
            setProgressVisible(false)
        } else {
            setProgressVisible(true)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.newContainer.setOnClickListener { _ ->
            KeyboardUtil.hideKeyboard(context, binding.etPhone)
        }
        // Lookup results come back through showPatientDetails, showPatientList or
        // showValidationError.
        binding.btnVerify.setOnClickListener { _ ->
            mPresenter?.verifyPatient()
            KeyboardUtil.hideKeyboard(context, binding.etPhone)
        }
        // Showing progress hides the create button, so it cannot be tapped again until a callback
        // such as showError or showDialog calls setProgressVisible(false).
        binding.btnCreate.setOnClickListener { _ ->
            setProgressVisible(true)
            mPresenter?.onSubmit()
        }
        // Toggles the personal-details section. The end drawable shows the action the next tap
        // will take.
        binding.tvPersonalDetails.setOnClickListener { _ ->
            if (binding.layoutPersonalDetails.visibility == View.VISIBLE) {
                binding.layoutPersonalDetails.visibility = View.GONE
                binding.tvPersonalDetails.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.i_expand, 0
                )
            } else {
                binding.layoutPersonalDetails.visibility = View.VISIBLE
                binding.tvPersonalDetails.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.i_collapse, 0
                )
                // The scroll is posted so that it runs after layout has measured the newly visible
                // section.
                binding.parentView.post {
                    binding.parentView.scrollTo(0, binding.parentView.bottom)
                }
            }
        }
    }

    private fun setUpUi() {
        // The filter runs before the watcher, so the watcher sees the text with the prefix already
        // removed.
        binding.etPhone.filters = arrayOf(createPhoneInputFilter())
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}

            // Every phone edit re-evaluates the create button and calls the presenter's reset.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPhoneNumber = s.toString()
                navigateBack()
                mPresenter?.reset()
            }
        })

        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mName = s.toString()
                navigateBack()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        binding.etAge.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                navigateBack()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        binding.etWeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // getWeight returns "" for text that is empty, non-positive or not a number, so
            // isValidWeight receives "" in those cases. A toast is shown on each edit while the
            // presenter rejects the value.
            override fun afterTextChanged(editable: Editable) {
                val presenter = mPresenter
                if (presenter != null && !presenter.isValidWeight(getWeight())) {
                    showWeightWarning()
                }
                navigateBack()
            }
        })
        binding.etheight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                val presenter = mPresenter
                if (presenter != null && !presenter.isValidHeight(getHeight())) {
                    showHeightWarning()
                }
                navigateBack()
            }
        })
        // Returning false leaves the action unconsumed, so the default handling for the next
        // action still runs after the keyboard is hidden.
        binding.etAge.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                KeyboardUtil.hideKeyboard(context, binding.etAge)
            }
            false
        }
        binding.relationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
            }
        }
        setUpGenderRadios()

        val genderList = genderOptions(isBali, requireContext())
        val genderNames = ArrayList<String?>()
        genderNames.add(context?.resources?.getString(R.string.gender) ?: "")
        genderList.forEach { genderNames.add(it.displayString) }
        ArrayAdapter(requireContext(), R.layout.custom_gender_text, genderNames).setDropDownViewResource(
            R.layout.gender_spinner_dropdown
        )

        setFieldsEnabled(true)
    }

    /**
     * The radios get labels and a listener only when both the male and female options are found.
     * Without them, gender stays "" and the create button cannot be enabled.
     */
    private fun setUpGenderRadios() {
        genderMale = findGender("male", isBali, requireContext())
        genderFemale = findGender("female", isBali, requireContext())
        if (genderMale != null && genderFemale != null) {
            binding.radioMale.text = genderMale?.displayString?.let { CommonUtils.formatDisplayText(it) } ?: ""
            binding.radioFemale.text = genderFemale?.displayString?.let { CommonUtils.formatDisplayText(it) } ?: ""
            // When clearCheck fires this listener with no checked id, neither branch matches, so
            // gender keeps its value while the button state is still re-evaluated.
            binding.genderRadio.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radioFemale -> {
                        gender = (genderFemale?.key).orEmpty()
                    }
                    R.id.radioMale -> {
                        gender = (genderMale?.key).orEmpty()
                    }
                }
                navigateBack()
            }
        }
    }

    private fun initPresenter() {
        CreatePatientPresenter(
            Injection.provideCommonsUseCaseHandler(),
            Injection.provideDataManager(),
            this,
            UCCreateConsultation(
                Injection.provideOfflineConsultationRepository(requireContext())
            ),
            UCSearchPatient(
                Injection.provideOfflineConsultationRepository(requireContext())
            ),
            Injection.provideGetRelatedPatientUseCase(requireContext()),
            Injection.provideSavePatientRelationListUseCase(requireContext()),
            Injection.provideGetPatientRelationListUseCase(requireContext()),
            Injection.provideUpdateSecondaryPatientUseCase(requireContext()),
            com.quadevel.doctor.consultation.analytics.NiasWrapper.getOrCreateInstance()
        )
    }

    private fun showErrorDialog(title: String) {
        try {
            val dialogFragment = ConfirmationDialogFragment.newBuilder()
                .setMessage(title)
                .setPositiveButtonText(getString(com.quadevel.qchat.R.string.button_ok))
                .setTheme(R.style.AppDialogStyle)
                .setRequestCode(DIALOG_ERROR)
                .build()
            dialogFragment.show(childFragmentManager, TAG)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The local variable is true when creation must be blocked. The button is enabled only when
     * the phone has at least 7 characters, the trimmed name is 1 to 240 characters, the age is
     * non-blank, gender is set, and the presenter accepts both weight and height. For example,
     * phone "81234567", name "Ana", age "30" and the male key pass the first four checks, and the
     * result then depends on isValidWeight and isValidHeight. With no presenter the button is left
     * unchanged.
     */
    override fun navigateBack() {
        val presenter = mPresenter ?: return
        val enable = (mPhoneNumber.length < 7 || mName.trim().length > 240 || mName.trim().length < 1 || binding.etAge.text == null || !(binding.etAge.text.toString().trim().isNotEmpty() && !TextUtil.isNullOrEmpty(gender) && presenter.isValidWeight(getWeight()) && presenter.isValidHeight(getHeight())))
        setCreateButtonEnabled(!enable)
    }

    // Strips a leading "0", "62" or "+62" typed at the start of the phone number
    private fun createPhoneInputFilter(): InputFilter {
        // dstart is 0 only when text is inserted at the very start. Pasting "+628123" there yields
        // "8123", and "0812" yields "812". A single typed "0" is dropped, but "6" and "2" typed
        // one at a time each arrive alone, so neither is stripped. Only one prefix is removed:
        // "0062" becomes "062".
        return InputFilter { source, _, _, _, dstart, _ ->
            if (dstart == 0) {
                if (source.toString().startsWith("0")) return@InputFilter  source.toString().substring(1)
                else if (source.toString().startsWith("62")) return@InputFilter source.toString().substring(2)
                else if (source.toString().startsWith("+62")) return@InputFilter source.toString().substring(3)
            }
            return@InputFilter source
        }
    }

    /**
     * Despite its name, this toggles only the relation spinner.
     */
    override fun setSaveEnabled(enabled: Boolean) {
        binding.relationSpinner.isEnabled = enabled
    }

    override fun setPresenter(presenter: CreatePatientContract.Presenter) {
        mPresenter = presenter
    }

    override fun getName(): String {
        return binding.etName.text.toString()
    }

    override fun getNumber(): String {
        return binding.etPhone.text.toString()
    }

    override fun getAge(): String {
        return binding.etAge.text.toString()
    }

    /**
     * Maps the stored display string back to its key. When no relation matches, as can happen for
     * "SELF" after resetForm, the raw string is returned.
     */
    override fun getRelationValue(): String {
        return findRelationByDisplay(currentRelation, isBali, requireContext())?.key
            ?: currentRelation
    }

    /**
     * Returns the text only if it parses as a number greater than zero. "0" and "-5" give "", and
     * "abc" throws NumberFormatException, which is caught and also gives "".
     */
    override fun getHeight(): String {
        return try {
            if (!TextUtils.isEmpty(binding.etheight.text.toString()) &&
                binding.etheight.text.toString().toDouble() > 0
            ) {
                binding.etheight.text.toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    override fun getWeight(): String {
        return try {
            if (!TextUtils.isEmpty(binding.etWeight.text.toString()) &&
                binding.etWeight.text.toString().toDouble() > 0
            ) {
                binding.etWeight.text.toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the gender key, or "" when no radio has set one.
     */
    override fun getIdentifier(): String {
        return if (!TextUtils.isEmpty(gender)) {
            gender
        } else {
            ""
        }
    }

    /**
     * Both radios are disabled first, so a matched gender stays locked. A patient with no name has
     * the selection reset at the end, even when a gender matched.
     */
    private fun bindGender(patient: Patient?) {
        val genderName = patient?.name ?: ""
        val maleGender = findGender("male", isBali, requireContext())
        val femaleGender = findGender("female", isBali, requireContext())

        binding.radioMale.isEnabled = false
        binding.radioFemale.isEnabled = false

        val genderValue = patient?.gender

        // The radios were just disabled. They are re-enabled when the patient has a gender
        // that matches neither key, or has no gender at all, and the gender field is cleared.
        if (maleGender != null && !genderValue.isNullOrEmpty()) {
            if (genderValue.equals(maleGender.key, ignoreCase = true)) {
                binding.radioMale.isChecked = true
                gender = maleGender.key
            } else if (femaleGender != null && genderValue.equals(femaleGender.key, ignoreCase = true)) {
                binding.radioFemale.isChecked = true
                gender = femaleGender.key
            } else {
                gender = ""
                binding.radioMale.isEnabled = true
                binding.radioFemale.isEnabled = true
                binding.radioMale.isChecked = false
                binding.radioFemale.isChecked = false
            }
        } else {
            // This branch covers a missing male option or a patient without a gender. The
            // selection is cleared and both radios become selectable.
            gender = ""
            resetGenderSelection()
        }

        if (genderName.isEmpty()) {
            resetGenderSelection()
        }
    }

    /**
     * Calling setText fires the watchers, which recompute the create button. setFieldsEnabled also
     * rebuilds the relation spinner.
     */
    override fun showEmptyState() {
        binding.etName.setText("")
        binding.etAge.setText("")
        binding.etheight.setText("")
        binding.etWeight.setText("")
        gender = ""
        resetGenderSelection()
        setFieldsEnabled(true)
    }

    /**
     * Name and age are locked only when they have values. Height and weight are always locked and
     * are shown as integers, so a weight of "72.8" displays as "72". clearZeroAge runs before the
     * age is filled, so an age of "0" becomes an empty, editable field.
     */
    override fun showPatientDetails(patient: Patient) {
        binding.btnVerify.visibility = View.GONE
        binding.tvVerified.visibility = View.VISIBLE
        fillOrLockField(binding.etName, patient.name)
        clearZeroAge(patient)
        fillOrLockField(binding.etAge, patient.age)
        binding.etheight.isEnabled = false
        binding.etWeight.isEnabled = false
        bindGender(patient)
        try {
            // Setting the text fires the weight watcher, which can show the warning toast if the
            // presenter rejects the value.
            if (!TextUtils.isEmpty(patient.weight) && (patient.weight?.toDouble() ?: 0.0) > 0) {
                binding.etWeight.setText((patient.weight?.toDouble()?.toInt() ?: 0).toString())
            } else {
                binding.etWeight.setText("")
            }
        } catch (ex: Exception) {
            Timber.d(ex)
            binding.etWeight.setText("")
        }

        try {
            if (!TextUtils.isEmpty(patient.height) && (patient.height?.toDouble() ?: 0.0) > 0) {
                binding.etheight.setText((patient.height?.toDouble()?.toInt() ?: 0).toString())
            } else {
                binding.etheight.setText("")
            }
        } catch (ex: Exception) {
            Timber.d(ex)
            binding.etheight.setText("")
        }
        onPatientCreated()
    }

    override fun onPatientCreated() {
        binding.tvPatientNotFoundMsg.visibility = View.GONE
    }

    /**
     * Unlocks the fields and shows the not-found message. setLoading(false) shows the verified
     * label, and hideVerifiedLabel then hides it, so both the verify button and the label end up
     * gone.
     */
    override fun showValidationError() {
        setFieldsEnabled(true)
        binding.tvPatientNotFoundMsg.visibility = View.VISIBLE
        setLoading(false)
        hideVerifiedLabel()
    }

    override fun showError(error: UCError) {
        // The progress bar is hidden for every error code. For 4422 and 5002 a toast is shown.
        setProgressVisible(false)
        // For "5014" the support text is appended to the dialog message. Any unlisted code goes to
        // showCreateError, which chooses its message based on connectivity.
        when (error.code) {
            "5014" -> {
                setProgressVisible(false)
                val errorMsg = getString(R.string.offline_creation_failed) +
                        " " + getString(R.string.please_contact_our_support)
                showErrorDialog(errorMsg)
            }
            "4422" -> {
                Toast.makeText(
                    context,
                    context?.getString(com.quadevel.qchat.R.string.error_msg),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            "5002" -> {
                Toast.makeText(
                    context,
                    context?.getString(R.string.invalid_phone_number_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                showCreateError()
            }
        }
    }

    /**
     * true shows the verify button and hides the verified label; false does the opposite.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.btnVerify.visibility = View.VISIBLE
            binding.tvVerified.visibility = View.GONE
        } else {
            binding.btnVerify.visibility = View.GONE
            binding.tvVerified.visibility = View.VISIBLE
        }
    }

    override fun setButtonEnabled(isEnabled: Boolean) {
        binding.btnVerify.isEnabled = isEnabled
    }

    /**
     * The progress bar and the create button are always shown exclusively of each other.
     */
    override fun setProgressVisible(isVisbile: Boolean) {
        if (isVisbile) {
            binding.pbLoading.visibility = View.VISIBLE
            setCreateButtonVisible(false)
        } else {
            binding.pbLoading.visibility = View.GONE
            setCreateButtonVisible(true)
        }
    }

    /**
     * Clearing the phone also fires its watcher, which calls the presenter's reset.
     * setLoading(true) brings back the verify button, and setButtonEnabled(false) keeps it
     * disabled.
     */
    override fun showSuccess() {
        binding.etPhone.setText("")
        binding.etName.setText("")
        binding.etAge.setText("")
        binding.etheight.setText("")
        binding.etWeight.setText("")
        gender = ""
        resetGenderSelection()
        setFieldsEnabled(true)
        setLoading(true)
        setButtonEnabled(false)
        onPatientCreated()
    }

    override fun showMessage(userId: String) {
        this.userId = userId
    }

    /**
     * Matches patients by id, ignoring case. The index i is used directly as the spinner position.
     * This lines up when relations is the sorted list that getPatientList also gave the adapter.
     * If nothing matches, nothing changes. If several patients match, the last one wins.
     */
    override fun showPatientList(relations: ArrayList<Patient>, patient: Patient) {
        for (i in relations.indices) {
            if (patient.id != null && relations[i] != null &&
                patient.id.equals(relations[i].id, ignoreCase = true)
            ) {
                binding.relationSpinner.setSelection(i)
                currentPatientId = patient.id ?: ""
                showPatientDetails(patient)
                mPresenter?.setPatient(patient)
                // By this point getPatientList has already turned this relation into a display
                // string.
                currentRelation = relations[i].relation ?: ""
            }
        }
    }

    /**
     * Mutates the presenter's Patient objects in place, replacing each relation key with its
     * display string. A relation that the lookup does not find is left as it is. The sort puts
     * nameless entries last and orders the rest by name, ignoring case: "bob", "Ann" and a
     * nameless entry become Ann, bob, nameless. The spinner is disabled when there are no
     * patients.
     */
    override fun getPatientList(): ArrayList<Patient> {
        val relations: ArrayList<Patient> = mPresenter?.patients ?: arrayListOf()
        relations.forEach { patient ->
            if (!TextUtil.isNullOrEmpty(patient.relation)) {
                val relation = findRelation(patient.relation?.lowercase() ?: "", isBali, requireContext())
                if (relation != null) {
                    patient.relation = relation.displayString
                }
            }
        }
        val accountList = ArrayList(relations)
        binding.run {
            relationSpinner.isEnabled = accountList.isNotEmpty()
        }
        accountList.sortWith(Comparator { p1: Patient?, p2: Patient? ->
            when {
                p1 == null && p2 == null -> 0
                p1 == null || p1.name == null -> 1
                p2 == null || p2.name == null -> -1
                else -> (p1.name ?: "").compareTo(p2.name ?: "", ignoreCase = true)
            }
        })
        // One trailing null item is appended for the adapter only. The returned accountList does
        // not contain it, but the height passed to setSpinnerMaxHeight counts it.
        val spinnerItems = ArrayList<Patient?>(accountList)
        spinnerItems.add(null)
        val relationSpinnerAdapter = RelationSpinnerAdapter(requireContext(), spinnerItems, this)
        binding.relationSpinner.adapter = relationSpinnerAdapter
        binding.relationSpinner.setSpinnerMaxHeight(spinnerItems.size)
        return accountList
    }

    /**
     * The dropdown is closed first. A null patient changes nothing else.
     */
    override fun onPatientSelected(patient: Patient?, position: Int) {
        binding.relationSpinner.detachSpinner()
        patient?.let {
            showPatientDetails(it)
            binding.relationSpinner.setSelection(position)
            currentPatientId = it.id
            mPresenter?.setPatient(it)
            currentRelation = it.relation ?: ""
        }
    }

    /**
     * The result comes back through the launcher set up in registerActivityLauncher.
     */
    override fun onAddNewPatientClick() {
        binding.relationSpinner.detachSpinner()
        launchAddSecondaryPatient()
    }

    /**
     * Returns the current patient id, or "" when none has been set.
     */
    override fun getAddress(): String {
        return currentPatientId ?: ""
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Bundle) {}
    override fun onCancelled(requestCode: Int, data: Bundle) {}
    /**
     * Despite its name, this shows a generic-error snackbar with an okay action.
     */
    override fun hideLoading() {
        val message = context?.resources?.getString(R.string.generic_error) ?: ""
        UtilSnackBar.builder()
            .setMessage(message)
            .setRootView(view)
            .setActionName(context?.resources?.getString(R.string.okay) ?: "")
            .build()
            .show()
    }

    fun hideNewContainer() {
        binding.newContainer.visibility = View.GONE
    }

    fun showNewContainer() {
        binding.newContainer.visibility = View.VISIBLE
    }

    fun hideEmptyScreen() {
        binding.emptyScreen.visibility = View.GONE
    }

    fun showEmptyScreen() {
        binding.emptyScreen.visibility = View.VISIBLE
    }

    fun setCreateButtonVisible(isVisible: Boolean) {
        binding.btnCreate.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setCreateButtonEnabled(enable: Boolean) {
        binding.btnCreate.isEnabled = enable
    }

    /**
     * The isAdded guard returns early while the fragment is detached, before any getString call
     * that needs an attached context. The dialog text depends on whether a network is available.
     */
    fun showCreateError() {
        if (!isAdded) return
        setProgressVisible(false)
        if (!ConnectivityUtils.isNetworkAvailable(DoctorApp.getAppContext())) {
            val message = getString(R.string.error_no_internet)
            showErrorDialog(message)
        } else {
            val message = getString(R.string.offline_creation_failed)
            showErrorDialog(message)
        }
    }

    /**
     * Only stores the id, which getAddress then returns.
     */
    override fun showToast(patientId: String) {
        currentPatientId = patientId
    }

    /**
     * Shows a snackbar with the something-went-wrong message and an okay action.
     */
    override fun hideKeyboard() {
        val message = context?.resources?.getString(com.quadevel.androidcommons.R.string.something_went_wrong) ?: ""
        UtilSnackBar.builder()
            .setMessage(message)
            .setRootView(view)
            .setActionName(context?.resources?.getString(R.string.okay) ?: "")
            .build()
            .show()
    }

    /**
     * Returns the userId stored by showMessage.
     */
    override fun getGenderValue(): String {
        return userId ?: ""
    }

    /**
     * Clearing the phone fires its watcher, which empties mPhoneNumber and calls the presenter's
     * reset.
     */
    override fun navigateToHome() {
        binding.etPhone.text.clear()
    }

    /**
     * Only the relation is reset; the text fields are left untouched.
     */
    override fun resetForm() {
        currentRelation = "SELF"
    }

    fun showWeightWarning() {
        Toast.makeText(
            context,
            (getString(R.string.edit_weight_max_warning)),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showHeightWarning() {
        Toast.makeText(
            context,
            (getString(R.string.edit_height_max_warning)),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Called once a consultation exists. It returns the screen to its empty state and passes the
     * id and start time to the listener.
     */
    override fun showDialog(consultationId: String, consultationStartTime: String) {
        setProgressVisible(false)
        hideNewContainer()
        showEmptyScreen()
        consultationStatusListener?.onConsultationCreated(consultationId, consultationStartTime)
    }

    /**
     * Called from both onCreateView and onDestroy. It does nothing while mPresenter is null.
     */
    private fun disposePresenter() {
        mPresenter?.dispose()
    }

    override fun showUserBlocked() {
        UtilSnackBar.builder().setMessage(
            context?.resources?.getString(R.string.user_blocked) ?: ""
        )
            .setRootView(view)
            .setActionName(context?.resources?.getString(R.string.okay) ?: "").build().show()
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposePresenter()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun hideVerifiedLabel() {
        binding.tvVerified.visibility = View.GONE
    }

    /**
     * Besides toggling the fields, every call rebuilds the relation spinner adapter through
     * getPatientList.
     */
    fun setFieldsEnabled(isEnable: Boolean) {
        binding.etName.isEnabled = isEnable
        binding.etAge.isEnabled = isEnable
        binding.etWeight.isEnabled = isEnable
        binding.etheight.isEnabled = isEnable
        getPatientList()
    }

    /**
     * The star is added as an HTML font tag, which setHtmlText renders as markup.
     */
    private fun setMandatoryLabels() {
        val orderHeaderText = getString(R.string.basic_detail) +
                " <font color=\"#e0004d\">*</font>"

        binding.tvMandatoryDetails.setHtmlText(orderHeaderText)

        val phoneText = getString(R.string.patient_phone_number) +
                " <font color=\"#e0004d\">*</font>"

        binding.tvPhoneNumberHeader.setHtmlText(phoneText)
    }

    /**
     * The Activity Result API requires registration before the fragment is started, and
     * onCreateView runs before that. On RESULT_OK, the spinner is rebuilt and the presenter's
     * relatedPatient is selected. Other result codes are ignored.
     */
    private fun registerActivityLauncher() {
        registerForActivityResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val patient = mPresenter?.relatedPatient
                if (patient != null) {
                    showPatientList(getPatientList(), patient)
                }
            }
        }
    }

    /**
     * A blank value leaves the field empty and editable. Any other value fills the field and locks
     * it.
     */
    private fun fillOrLockField(field: EditText, value: String?) {
        if (!value.isNullOrBlank()) {
            field.setText(value)
            field.isEnabled = false
        } else {
            field.isEnabled = true
            field.setText("")
        }
    }

    /**
     * Mutates the patient. " 0 " trims to "0" and is cleared, while "00" is kept.
     */
    private fun clearZeroAge(patient: Patient) {
        if (!patient.age.isNullOrEmpty() &&
            patient.age?.trim().equals("0", ignoreCase = true)
        ) {
            patient.age = ""
        }
    }

    /**
     * Unlocks both radios and clears the check. When the listener is installed, clearing
     * re-evaluates the create button.
     */
    private fun resetGenderSelection() {
        binding.apply {
            radioFemale.isEnabled = true
            radioMale.isEnabled = true
            genderRadio.clearCheck()
        }
    }

    /**
     * Nothing is launched if the launcher has not been registered.
     */
    fun launchAddSecondaryPatient() {
        val passportIntent = Intent(context, AddSecondaryPatientActivity::class.java).apply {
            putExtra("phoneNumber", getNumber())
            putExtra("userId", userId)
        }
        registerForActivityResult?.launch(passportIntent)
    }

    companion object {
        @JvmField
        var ADD_PATIENT_REQUEST_CODE = 3421

        private const val DIALOG_ERROR = 1001

        private const val DEFAULT_SPINNER_POSITION = 0
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which these view updates require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showEmptyView(hideCreatePatientScreen: HideCreatePatientScreen) {
        hideNewContainer()
        setProgressVisible(false)
        showEmptyScreen()
    }

    /**
     * After the form is shown, an UpdatePrescriptionCreatedOrDiscarded event is posted for other
     * subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMainView(showCreatePatientScreen: ShowCreatePatientScreen) {
        showNewContainer()
        setProgressVisible(false)
        hideEmptyScreen()
        EventBus.getDefault().post(UpdatePrescriptionCreatedOrDiscarded())
    }
}
