package quadevel.patientmanagement.presentation.editpatient

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.Gender
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.composeview.PatientBoxType
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.PMMConfig
import kotlinx.coroutines.channels.Channel

/**
 * Edit patient screen.
 */
class EditPatientsActivity : AppCompatActivity(), EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener, DatePickerBottomSheet.IDatePickerListener,
    BottomSheetListener, DatePickerBottomSheet.DismissPickerListener,
    GenericBottomSheetDialogFragment.ICallback {

    /**
     * Converts density-independent pixels to pixels for the current screen; for example, 200dp at
     * density 3.0 gives 600px.
     */
    companion object {
        fun dpToPx(context: Context, dp: Float): Float =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
            )
    }

    private var genderMale: Gender? = null
    private var gender: String? = ""
    private var pickedDob: String? = ""
    private var updatedNumber: String? = ""
    private var binding: ActivityEditPatientsBinding? = null
    private var isKtpTabShown: Boolean = false
    private var kkFragmentErrorStatus = false
    private var tabErrorStatus = false
    private var tabPosition = 0
    private var passportFragmentErrorStatus: Boolean = false
    private var ktpFragmentErrorStatus: Boolean = false
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * A buffered channel lets senders queue sheet requests without suspending until the buffer is
     * full.
     */
    private val sheetRequests = Channel<EditPatientsSheet>(Channel.BUFFERED)

    private var hasChangeEmail: Boolean = false
    private var emailWatcher: TextWatcher? = null
    private var nameWatcher: TextWatcher? = null
    private var patient: Patient? = null
    private var pickedRelation: String? = null
    private var isSelfProfileNotCompleted: Boolean = false
    private var isBasicDetailsFilledForIDSection: Boolean = false


    /**
     * Tab indices shift when the KTP tab is shown: KK is tab 0 without it and tab 1 with it, and
     * passport is tab 1 or tab 2. A position outside these ranges leaves the previous
     * tabErrorStatus unchanged.
     */
    private fun updateTabErrorStatus() {
        if (!isKtpTabShown) {
            when (tabPosition) {
                0 -> tabErrorStatus = kkFragmentErrorStatus
                1 -> tabErrorStatus = passportFragmentErrorStatus
            }
        } else {
            when (tabPosition) {
                0 -> tabErrorStatus = ktpFragmentErrorStatus
                1 -> tabErrorStatus = kkFragmentErrorStatus
                2 -> tabErrorStatus = passportFragmentErrorStatus
            }
        }
        applyTabErrorStatus()
        // Autosaves only for an existing patient (non-null id) whose self profile is incomplete,
        // while editing is enabled and the ID-section basic details are not yet filled. The same
        // check runs in both text watchers.
        if (isSelfProfileNotCompleted && isEditEnabled() && patient?.id != null && !isBasicDetailsFilledForIDSection) {
            saveProfile()
        }
    }

    private fun setKtpVerifiedDescription() {

        val clickableText = resources.getString(R.string.contact_cs)
        val mainString =
            resources.getString(R.string.ktp_verified_desc)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                onSelfProfileConfirmed()
                refreshEditForm()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.linkColor = getColor(R.color.colorPrimary)
                ds.typeface = Typeface.DEFAULT_BOLD
                ds.isUnderlineText = false
            }
        }
        // The +1 offsets skip the separating space, so the span covers exactly the clickable text.
        // For example, a 10-char main string and a 5-char link give a span from 11 to 16.
        val spannableString = SpannableString("$mainString $clickableText")
        spannableString.setSpan(
            clickableSpan,
            mainString.length + 1,
            mainString.length + clickableText.length + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        binding?.ktpVerifiedDesc?.movementMethod = LinkMovementMethod.getInstance()
        binding?.ktpVerifiedDesc?.text = spannableString
    }

    private fun showCannotDeleteState() {
        binding?.cannotDeleteContainer?.visibility = View.VISIBLE
        binding?.deleteButtonContainer?.visibility = View.GONE
    }

    /**
     * After showing the error and finishing, this returns false, so callers must stop and not
     * touch the patient.
     */
    private fun ensurePatientLoaded(): Boolean {
        if (patient == null) {
            Toast.makeText(this, getString(R.string.server_error_text), Toast.LENGTH_SHORT).show()
            finishWithTransition()
            return false
        }
        return true
    }

    private fun setTextWatchers() {

        nameWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding?.fullNameTextInput?.let { applyLayoutLabel(s.toString(), it) }
                updateDisplayFields()
                refreshSaveButton()
                if (isSelfProfileNotCompleted && isEditEnabled() &&
                    patient?.id != null && !isBasicDetailsFilledForIDSection
                ) {
                    saveProfile()
                }
            }
        }
        binding?.fullnameEdit?.addTextChangedListener(nameWatcher)

        emailWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                binding?.emailTextInput?.let { applyLayoutText(s.toString(), it) }
                refreshUiState()
                refreshSaveButton()
                if (isSelfProfileNotCompleted && isEditEnabled() &&
                    patient?.id != null && !isBasicDetailsFilledForIDSection
                ) {
                    saveProfile()
                }
            }
        }
        binding?.emailEdit?.addTextChangedListener(emailWatcher)


    }

    private fun setDisabledBackground(relationLayout: ConstraintLayout) {
        relationLayout.background =
            ContextCompat.getDrawable(this, R.drawable.patient_diff_btn_disabled)
    }

    private fun isSelfRelation(patient: Patient?): Boolean {
        // A missing relation is treated as self.
        return patient?.relation == null || patient.relation == "SELF"
    }

    private fun setUnselectedBoxes(male: Int, female: Int, isPet: Boolean) {
        setupGenderBoxes(
            male,
            female,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            PatientBoxType.UNSELECTED_UNBLOCKED,
            isPet
        )
    }

    private fun disableDobInput() {
        binding?.dobEdit?.isEnabled = false
        binding?.dobTextInput?.isEnabled = false
        binding?.dobTextInput?.background = ContextCompat.getDrawable(
            this,
            R.drawable.bg_rectangle_grey_f0f0f0_border_d8d8d8_radius_4
        )
    }

    private fun isFromInsurance(): Boolean {
        // Defaults to false when the extra is absent.
        return intent.getBooleanExtra("SOURCE_INSURANCE", false)
    }

    private fun updateConsentVisibility(patient: Patient) {
        // Any value other than "true", ignoring case, shows the consent group instead of the
        // privacy policy.
        val hasConsented = patient.consent.equals("true", true)
        binding?.consentGroup?.visibility = if (hasConsented) View.GONE else View.VISIBLE
        binding?.tvPrivacyPolicy?.visibility = if (hasConsented) View.VISIBLE else View.GONE
    }

    private fun updateGenderSelection() {
        // A freshly picked relation takes precedence over the stored one when choosing pet icons.
        val isPet = viewModel.isPetRelation(pickedRelation ?: patient?.relation)
        val activeMale = if (isPet) R.drawable.ic_male_pet_selected else R.drawable.ic_male_selected
        val passiveMale = if (isPet) R.drawable.ic_male_pet_unselected
        else R.drawable.ic_male_unselected
        val activeFemale =
            if (isPet) R.drawable.ic_female_pet_selected else R.drawable.ic_female_selected
        val passiveFemale = if (isPet) R.drawable.ic_female_pet_unselected
        else R.drawable.ic_female_unselected
        val femaleGender = findGender("female", PMMConfig.instance.isProfileConfigFlagEnabled(), this)
        // Any gender other than female, including null, or no female entry from findGender, falls
        // through to the male selection. Both boxes are blocked either way.
        val isFemale = femaleGender != null && patient?.gender.equals(femaleGender.key, true)
        if (!isFemale) {
            gender = genderMale?.key
        } else {
            gender = femaleGender?.key
        }
        if (isFemale) {
            setupGenderBoxes(
                passiveMale,
                activeFemale,
                PatientBoxType.UNSELECTED_BLOCKED,
                PatientBoxType.SELECTED_BLOCKED,
                isPet
            )
        } else {
            setupGenderBoxes(
                activeMale,
                passiveFemale,
                PatientBoxType.SELECTED_BLOCKED,
                PatientBoxType.UNSELECTED_BLOCKED,
                isPet
            )
        }
    }

    /**
     * Null and empty both count as not updated.
     */
    private fun hasUpdatedNumber() = !updatedNumber.isNullOrEmpty()

    private fun setEmailFromPatient(patient: Patient) {
        // After the user has changed the email, typed text wins over the stored email. An empty
        // field falls back to the patient's email.
        val rawEmail = if (hasChangeEmail)
            binding?.emailEdit?.text.takeIf { !it.isNullOrEmpty() }?.toString()
                ?: patient.email
        else patient.email
        // An empty email never overwrites the field. Note that setText notifies the email watcher
        // once it is registered.
        val emailToShow = rawEmail?.takeIf { it.isNotEmpty() }
        if (emailToShow != null) {
            binding?.emailEdit?.setText(emailToShow)
            binding?.emailEdit?.moveCursorToEnd()
        }
    }

    private fun disableRelationInput() {
        binding?.relationContainer?.isEnabled = false
        binding?.relationET?.isEnabled = false
        binding?.relationContainer?.background = ContextCompat.getDrawable(
            this,
            R.drawable.bg_rectangle_grey_f0f0f0_border_d8d8d8_radius_4
        )
    }

    private fun EditText.moveCursorToEnd() {
        // Null text is treated as length 0, so the cursor goes to the start.
        setSelection(text?.length ?: 0)
    }

    private fun registerKeyboardListener() {
        val rootView = findViewById<View>(R.id.edit_patient)
        // Removes the previous listener so repeated calls do not stack duplicate listeners.
        globalLayoutListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Hide the bottom buttons while the soft keyboard takes up the screen
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // A gap of more than 200dp between the window root and this view is taken as the
            // keyboard being open. At density 2.0, that is a gap of more than 400px.
            if (rootView.rootView.height - rootView.height > dpToPx(this@EditPatientsActivity, 200f)) {
                binding?.bottomButtonContainer?.visibility = View.GONE
            } else {
                binding?.bottomButtonContainer?.visibility = View.VISIBLE
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * A missing date of birth also counts as unknown gender, as do a null or empty gender and
     * "unknown" in any case.
     */
    private fun isGenderUnknown(): Boolean =
        patient?.dob == null || patient?.gender == null || patient?.gender?.isEmpty() == true ||
                patient?.gender.equals("unknown", true)

    private fun isDobValid(): Boolean {
        // The isNotEmpty check runs first, so pickedDob is non-null when the !! is reached.
        return pickedDob?.isNotEmpty() == true &&
                viewModel.isValidDob(pickedDob!!)
    }

    private fun toggleIdDetails() {
        // The arrow icon follows the visibility, pointing down when collapsed and up when
        // expanded.
        if (binding?.idDetailsLayout?.visibility == View.VISIBLE) {
            binding?.idDetailsLayout?.visibility = View.GONE
            binding?.tvIdDetails?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_down_filled, 0
            )
        } else {
            binding?.idDetailsLayout?.visibility = View.VISIBLE
            binding?.tvIdDetails?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.ic_arrow_up_filled, 0
            )
            // Scroll to show the expanded content
            binding?.dataContainer?.post {
                scrollDataToBottom()
            }
        }
        updateIdDetailsVisibility()
    }


}
