package quadevel.patientmanagement.presentation.editpatient

import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.utils.getFontTypeface
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.flores.activity.WebviewActivity
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.composeview.PatientBoxType
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import java.io.File
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

internal class EditPatientsActivity : AppCompatActivity(),
    EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener,
    DatePickerBottomSheet.IDatePickerListener,
    BottomSheetListener,
    DatePickerBottomSheet.DismissPickerListener,
    GenericBottomSheetDialogFragment.ICallback {

    /**
     * Null whenever no layout is bound, which is why every view access goes through a safe call.
     */
    private var binding: ActivityEditPatientsBinding? = null

    /**
     * trySend never suspends. Sheet requests wait here for whoever collects the channel, and a
     * send fails only once the buffer is full.
     */
    private val sheetRequests = Channel<EditPatientsSheet>(Channel.BUFFERED)
    private var genderMale: Gender? = null
    private var genderFemale: Gender? = null

    private var patient: Patient? = null
    private var isSelfProfileNotCompleted = false
    private var editStartTime = 0f
    private var hasChangeEmail = false
    private var hasChangeFullName = false
    private var gender: String? = ""
    private var isBasicDetailsFilledForIDSection = false
    private var updatedNumber: String? = ""
    private var ktpVerified = false
    private var checkDuplicateNumber: String? = "No"
    private var selectVerificationMethodBottomSheet: SelectVerificationMethodBottomSheet? = null
    private var isKtpTabShown = false
    private var pickedRelation: String? = null
    private var isAnyInsuranceLinked = true
    private var kkFilledDetailsListener: KKFilledDetailsListener? = null
    private var passportFilledDetailsListener: PassportFilledDetailsListener? = null

    interface KKFilledDetailsListener {
        fun onKkFileSelected(kkFile: File?)
        fun onKkDetailsCleared()
    }

    interface PassportFilledDetailsListener {
        fun onPassportFileSelected(passportFile: File?)
        fun onPassportDetailsCleared()
    }

    private var isInsuranceDobDisabled = false

    private var isInsuranceGenderDisabled = false

    private fun updateDeleteButtonVisibility() {
        var isDeleteEnabled: Boolean? = false
        // Deletion stays hidden when the configuration or its flag is missing. Only an explicit
        // true shows the button, and never on the patient's own profile.
        if (PMMConfig.instance.profileConfiguration != null) {
            isDeleteEnabled =
                PMMConfig.instance.profileConfiguration?.getFeatureFlag()?.isDeletePatientViaAppFlowEnabled
        }
        binding?.deleteButtonContainer?.visibility =
            if (!isSelfRelation(patient) && isDeleteEnabled == true) View.VISIBLE else View.GONE
    }

    private fun observeProfileStatus() {
        getEditPatientViewModel().getProfileStatusData().observe(this) { value ->
            if (!getEditPatientViewModel().shouldCheckProfileStatus()) {
                return@observe
            }
            value?.let { onProfileStatusResult(it.isProfileCompleted()) }
        }
        getEditPatientViewModel().getProfileStatusError().observe(this) {
            if (!getEditPatientViewModel().shouldCheckProfileStatus()) {
                return@observe
            }
            onProfileStatusResult(false)
        }
    }

    private fun forwardVerificationResult(intent: Intent, requestCode: Int, isFromCamera: Boolean) {
        selectVerificationMethodBottomSheet?.handleActivityResult(requestCode, intent, isFromCamera)
    }

    private fun applyPatientGender(patient: Patient, gender: Gender?, otherGender: Gender?) {
        // Once KTP is verified, the displayed gender is left untouched. A relation picked on this
        // screen overrides the stored one when choosing pet or human icons.
        if (!ktpVerified && gender != null) {
            val isPet = getEditPatientViewModel().isPatientPetRelation(pickedRelation ?: patient.getRelation())
            val maleDrawable =
                if (isPet) R.drawable.ic_male_pet_unselected else R.drawable.ic_male_unselected
            val femaleDrawable =
                if (isPet) R.drawable.ic_female_pet_unselected else R.drawable.ic_female_unselected
            selectGender(resolveGender(patient), gender, otherGender, maleDrawable, femaleDrawable, isPet)
        }
    }

    private fun updateGenderSelection(isMaleSelected: Boolean) {
        if (binding != null) {
            // The icon set follows the relation picked on this screen first, then the stored
            // patient's relation.
            val isPet = getEditPatientViewModel().isPatientPetRelation(pickedRelation ?: patient?.getRelation())
            val maleSelected = if (isPet) R.drawable.ic_male_pet_selected else R.drawable.ic_male_selected
            val maleUnselected = if (isPet) R.drawable.ic_male_pet_unselected else R.drawable.ic_male_unselected
            val femaleSelected = if (isPet) R.drawable.ic_female_pet_selected else R.drawable.ic_female_selected
            val femaleUnselected =
                if (isPet) R.drawable.ic_female_pet_unselected else R.drawable.ic_female_unselected
            if (isMaleSelected) {
                setupGenderBoxes(
                    maleSelected,
                    femaleUnselected,
                    PatientBoxType.SELECTED_UNBLOCKED,
                    PatientBoxType.UNSELECTED_UNBLOCKED,
                    isPet
                )
                // Returning here keeps the female-selected layout from overwriting the male one.
                return
            }
            setupGenderBoxes(
                maleUnselected,
                femaleSelected,
                PatientBoxType.UNSELECTED_UNBLOCKED,
                PatientBoxType.SELECTED_UNBLOCKED,
                isPet
            )
        }
    }

    private fun observeClawbackAmount() {
        getEditPatientViewModel().getClawbackAmountData().observe(this) { amount ->
            if (amount?.getClawbackAmount() != null && amount.getClawbackAmount()!! > 0L) {
                // For the patient's own profile, a positive clawback hides both the number-change
                // entry and its indicator instead of calling handlePositiveClawbackAmount.
                if (isSelfRelation(patient)) {
                    binding?.numberChange?.visibility = View.GONE
                    binding?.changeIndicator?.visibility = View.GONE
                    return@observe
                }
                handlePositiveClawbackAmount()
                return@observe
            }
            handleNoClawbackAmount()
            if (isSelfRelation(patient)) {
                binding?.numberChange?.visibility = View.VISIBLE
            }
        }
        getEditPatientViewModel().getClawbackAmountError().observe(this) {
            handleNoClawbackAmount()
        }
    }

    /**
     * Both ID-document listeners are cleared together. A listener that is not set is skipped.
     */
    private fun clearIdDocumentDetails() {
        kkFilledDetailsListener?.onKkDetailsCleared()
        passportFilledDetailsListener?.onPassportDetailsCleared()
    }

    private fun updateGenderUI(currentGender: String?, enable: Boolean = false) {
        binding?.let { binding ->
            binding.genderContainer.visibility = View.VISIBLE
            val isPet = getEditPatientViewModel().isPatientPetRelation(currentGender)

            val maleDrawable =
                if (isPet) R.drawable.ic_male_pet_unselected else R.drawable.ic_male_unselected

            val femaleDrawable =
                if (isPet) R.drawable.ic_female_pet_unselected else R.drawable.ic_female_unselected

            val genderLabel = getEditPatientViewModel().getGenderLabel(currentGender)
            when (genderLabel) {
                "male" -> {
                    gender = genderMale?.getKey().toString()
                    setInitialGenderUI(true, isPet)
                }

                "female" -> {
                    gender = genderFemale?.getKey().toString()
                    setInitialGenderUI(false, isPet)
                }

                "unselected" -> {
                    // An unselected gender clears the stored key. The boxes are only reset to
                    // their unselected icons when enable is true.
                    gender = ""
                    if (enable) {
                        setUnselectedBoxes(maleDrawable, femaleDrawable, isPet)
                    }
                }

                else -> {}
            }
        }
    }

    private fun logEditFailEvent(error: String?) {
        // editStartTime is a Float, so the difference is a Float. A 45000 ms session is reported
        // as "45.0" seconds.
        val injectionTime = System.currentTimeMillis() - editStartTime
        val mapData = HashMap<String, Any?>()
        mapData["member_id"] = intent.getStringExtra(Constant.PATIENT_ID)
        mapData["is_checkout"] = intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false).toString()
        mapData["edit_profile_time_spent"] = (injectionTime / 1000).toString()
        mapData["edit_profile_error_message"] = error
        mapData["edit_profile_source"] = intent.getStringExtra(Constant.SOURCE_MENU)
        Nias.trackNamedEvent(
            "edit_profile_fail",
            mapData,
            NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
        )
    }

    private fun observeLinkedServices() {
        getEditPatientViewModel().getLinkedServiceData().observe(this) { value ->
            hideLoading()
            onLinkedServicesLoaded(value.getLinkedServices())
        }
        getEditPatientViewModel().getLinkedServiceError().observe(this) { error ->
            hideLoading()
            val code = error.code
            onLinkedServicesError(code)
        }
    }

    private fun applyLinkTextStyle(paint: TextPaint) {
        paint.color = ContextCompat.getColor(this, R.color.color_2f7de1)
        // If the bold font fails to load, the link keeps its colour and falls back to the paint's
        // current typeface.
        try {
            paint.typeface = getFontTypeface(this, com.quadevel.androidcommons.R.font.nunito_bold)
        } catch (e: Exception) {
            Timber.a.d(e)
            e.printStackTrace()
        }
    }

    private fun setupScreenForEdit(isEditProfile: Boolean) {
        if (isEditProfile) {
            binding?.bookingIDContainer?.visibility = View.GONE
            binding?.idDesc?.setText(R.string.id_desc)
            binding?.btnSubmit?.setText(R.string.save_changes)
            binding?.tvToolbarTitle?.text = getString(R.string.edit_profile)
        } else {
            // Outside edit mode, contact details and deletion are hidden and the booking-ID
            // section is shown instead.
            binding?.contactDetailsLayout?.visibility = View.GONE
            binding?.bookingIDContainer?.visibility = View.VISIBLE
            binding?.idDesc?.setText(R.string.booking_id_desc)
            binding?.deleteButtonContainer?.visibility = View.GONE
            binding?.btnSubmit?.setText(R.string.continue_to_schedule_btn)
            binding?.tvToolbarTitle?.text = getString(R.string.complete_profile)
            binding?.toolbarContainer?.visibility = View.VISIBLE
        }
    }

    private fun checkIfEmailHasChanged() {
        patient?.let { pt ->
            if (binding?.emailEdit?.text?.isNotEmpty() == true) {
                hasChangeEmail = pt.getEmail() != binding?.emailEdit?.text.toString().trim()
            }
        }
    }

    private fun trackEditProfileSuccess(timeSpent: Long) {
        // Without the COMPLETE_PROFILE extra, only the complete-profile success event is sent.
        // With it, the detailed edit event is sent, followed by a bare event under the same name.
        if (!intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false)) {
            Nias.trackNamedEventForPlugins(
                "complete_profile_success",
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
        } else {
            val mapData = HashMap<String, Any?>()
            mapData["member_id"] = intent.getStringExtra(Constant.PATIENT_ID)
            mapData["edit_profile_time_spent"] = timeSpent.toString()
            when {
                intent.getBooleanExtra(Constant.COMPLETE_PROFILE, false) -> {
                    mapData["edit_profile_source"] = "checkout"
                }

                else -> {
                    mapData["edit_profile_source"] = "profile"
                }
            }
            mapData["edit_profile_type"] = "old"
            Nias.trackNamedEvent(
                "edit_profile_success",
                mapData,
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
            Nias.trackNamedEventForPlugins(
                "edit_profile_success",
                NiasUtils.toPluginList(Plugins.APPSFLYER, Plugins.FIREBASE)
            )
        }
    }

    private fun checkIfFullNameHasChanged() {
        patient?.let {
            if (binding?.fullnameEdit?.text?.isNotEmpty() == true) {
                // Same rule as the email check: an empty field keeps the old flag, and the
                // comparison ignores surrounding spaces.
                hasChangeFullName =
                    it.getFullName() != binding?.fullnameEdit?.text.toString().trim()
            }
        }
    }

    private fun openPhoneChangeActivity() {
        val mapData = HashMap<String, Any?>()
        mapData["pagescreen_name"] = "change_phone_number_screen"
        Nias.trackNamedEvent(
            "pagescreen_view",
            mapData,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    private fun loginToCallSupport() {
        val mapData = HashMap<String, Any?>()
        mapData["pagescreen_name"] = "contact_cs_clicked"
        mapData["pagescreen_location"] = "ktp_verify_edit_profile"
        Nias.trackNamedEvent(
            "cs_call",
            mapData,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    private fun navigateToUrl(title: String?, url: String?) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) return
        val intent = Intent(this, WebviewActivity::class.java)
        intent.putExtra("Url", url)
        intent.putExtra("page_title", title)
        startActivity(intent)
    }

    private fun processIntentData(intent: Intent?) {
        if (intent != null) {
            checkDuplicateNumber = intent.getStringExtra("duplicate")
            // A "duplicate" extra equal to "Yes" queues the duplicate-number sheet. Any other
            // value, or none, ends the screen with RESULT_CANCELED when the "intial_flow" flag is
            // set, and the received intent is passed back as the result.
            if (checkDuplicateNumber != null && checkDuplicateNumber == "Yes") {
                sheetRequests.trySend(EditPatientsSheet.DuplicateNumber)
            } else {
                if (intent.getBooleanExtra("intial_flow", false)) {
                    setResult(RESULT_CANCELED, intent)
                    finish()
                }
            }
        } else {
            // A null result intent still has to reach the verification sheet so it can leave its
            // pending state.
            selectVerificationMethodBottomSheet?.handleEmptyResult()
        }
    }

    private fun handleVerificationResult(intent: Intent, requestCode: Int) {
        val number = intent.getStringExtra("mySecNumber")
        updatedNumber = number
        // A non-empty returned number takes precedence, and the verification sheet is not told
        // about this result.
        if (number != null && number.length > 0) {
            Timber.a.a("new number is %s", updatedNumber)
            onPhoneNumberUpdated()
            return
        }
        if (selectVerificationMethodBottomSheet != null) {
            val resultSource = intent.getStringExtra("resultSource")
            // A missing or empty source and "gallery" are both forwarded as non-camera results.
            // Any other source value is dropped.
            if (resultSource.isNullOrEmpty()) {
                forwardVerificationResult(intent, requestCode, false)
            } else if (resultSource == "camera") {
                forwardVerificationResult(intent, requestCode, true)
            } else if (resultSource == "gallery") {
                forwardVerificationResult(intent, requestCode, false)
            }
        }
    }
}
