package quadevel.patientmanagement.presentation.editpatient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.data.findGender
import com.quadevel.androidcommons.data.genderForRelation
import com.quadevel.androidcommons.data.relationOptions
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.flores.Flores
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.usecases.UCGetActiveTransactions
import quadevel.patientmanagement.domain.usecases.UCGetCalcData
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import java.util.Locale

class EditPatientsActivity : AppCompatActivity(), EditPatientContract.View, ProfileLeaveBottomSheet.ProfileLeaveBottomListener,
    DatePickerBottomSheet.IDatePickerListener, BottomSheetListener, DatePickerBottomSheet.DismissPickerListener,
    GenericBottomSheetDialogFragment.ICallback {
    private var binding: ActivityEditPatientsBinding? = null

    private var patient: Patient? = null
    private var gender: String? = ""
    private var pickedRelation: String? = null
    private var pickedDob: String? = ""
    private var updatedNumber: String? = ""

    private var isIDDetailsMandatory = false
    private var isLabSource = false
    private var ktpVerified = false
    private var hasChangeDob = false
    private var hasChangeRelation = false
    private var hasPassPortTabChanges = false
    private var hasKKTabChanges = false

    private fun applyErrorBackground(layout: ConstraintLayout) {
        val gradientDrawable =
            GradientDrawable().apply {
                // Stroke width and corner radius are raw pixels, not dp.
                setStroke(3, ContextCompat.getColor(this@EditPatientsActivity, R.color.color_e0340b))
                cornerRadius = 10f
            }
        layout.background = gradientDrawable
    }

    private fun buildPatientFromForm(): Patient? {
        // Returns null when no patient is loaded, so callers must handle a missing result.
        if (!ensurePatientLoaded()) return null

        val fullname = formatFullName()
        // A patient with no stored date of birth falls back to the picked one. A changed date
        // always wins over both.
        val dob = if (patient?.dob == null) pickedDob else patient?.dob
        val dateOfBirth = if (hasChangeDob) pickedDob else dob

        val email =
            binding?.emailEdit
                ?.text
                .toString()
                .trim()
        val phone = if (hasUpdatedNumber()) updatedNumber else binding?.editPhone?.text.toString()
        // A self profile is always sent as "SELF", whatever relation was picked.
        val relation = if (isSelfRelation(patient)) "SELF" else pickedRelation
        // A blank email field keeps the stored email, so clearing the field does not remove it.
        val updatedEmail = if (TextUtils.isEmpty(email)) patient?.email else email
        // A relation that implies a gender overrides the selected gender. Otherwise the selected
        // gender is kept.
        if (relation != null) {
            if (genderForRelation(relation) != null) {
                gender = genderForRelation(relation)
            }
        }
        notifyFilledDetailsListeners()
        var namePair =
            CommonUtils.splitFullName(fullname)
        // A single-part name gets a blank second part
        if (namePair.second.isEmpty()) {
            namePair = Pair(namePair.first, " ")
        }
        // gender, verifiedAt, placeOfBirth and thumbnailUrl are not copied from the loaded
        // patient. Every other document, consent and medical field is.
        return Patient(
            patient?.id,
            namePair.first,
            namePair.second,
            fullName = fullname,
            genderId = gender,
            dateOfBirth = dateOfBirth,
            gender = null,
            verifiedAt = null,
            relation = relation,
            email = updatedEmail,
            phone = phone,
            thumbnailUrl = "",
            nik = patient?.nik,
            calculatorData = patient?.calculatorData,
            ktpStatus = patient?.ktpStatus,
            placeOfBirth = null,
            kkNik = patient?.kkNik,
            kkNumber = patient?.kkNumber,
            kkUrl = patient?.kkUrl,
            passportNumber = patient?.passportNumber,
            passportExpiryDate = patient?.passportExpiryDate,
            passportUrl = patient?.passportUrl,
            kkUpdatedAt = patient?.kkUpdatedAt,
            passportUpdatedAt = patient?.passportUpdatedAt,
            selfie = patient?.selfie,
            consent = patient?.consent,
            bmi = patient?.bmi,
            patientMedical = patient?.patientMedical
        )
    }

    private fun observeViewModel2() {
        getEditPatientViewModel().activeTransactions.observe(this) { onActiveTransactionsLoaded(this, it) }
        getEditPatientViewModel().transactionError.observe(this) { onUCError(this, it) }
    }

    private fun bindPatient(patient: Patient) {
        patient.id?.let { com.quadevel.androidcommons.Injection.setActivePatientId(it) }
        updateConsentVisibility(patient)
        fetchPatientDetails(patient)
        // Read from the intent before the KTP check below, which can clear it.
        isIDDetailsMandatory = intent.getBooleanExtra(Constant.IS_ID_DETAILS_MANDATORY, false) == true
        val maleLabel =
            findGender(
                "male",
                PMMConfig.getInstance().isProfileConfigFlagEnabled(),
                this
            )
        val femaleLabel =
            findGender(
                "female",
                PMMConfig.getInstance().isProfileConfigFlagEnabled(),
                this
            )
        if (!TextUtils.isEmpty(binding?.fullnameEdit?.text)) {
            binding?.fullNameTextInput?.let { applyRoundedBorder(it) }
        }
        if (isInsuranceDobLocked()) {
            binding?.dobTextInput?.let { applyRoundedBorder(it) }
        }
        binding?.nikContainer?.let { applyRoundedBorder(it) }
        binding?.mobileHint?.let { setDisabledBackground(it) }
        binding?.emailTextInput?.let { applyRoundedBorder(it) }
        applyPatientMode(patient)
        // Missing support URLs become empty strings, so the spans are still built.
        val termsUrl =
            Flores.getLoginConfiguration()?.supportUrls?.tncUrl ?: ""
        val privacyUrl =
            Flores.getLoginConfiguration()?.supportUrls?.ppUrl
                ?: ""
        // The text and target view are picked from tvPrivacyPolicy's visibility at the time of
        // this call.
        setTermsAndPrivacySpans(termsUrl, privacyUrl)

        updateGenderIcons(patient, maleLabel, femaleLabel)
        getEditPatientViewModel().loadCalculatorData()

        if (!isSelfRelation(patient)) {
            binding?.contactDetailsLayout?.visibility = View.GONE
            binding?.relationContainer?.visibility = View.VISIBLE
            binding?.relationTitle?.visibility = View.VISIBLE
        }
        updateDeleteButtonVisibility2()
        bindPatientName(patient)
        binding?.editPhone?.setText(patient.phone)
        setEmailFromPatient(patient)
        bindDateOfBirth(patient)
        // Removing the key listener stops typing into the date field.
        binding?.dobEdit?.keyListener = null
        hideLinkedServicesLoading()
        setupNumberChange(patient)
        binding?.tvDeleteSubmit?.setOnClickListener { onDeleteClicked(this, patient, it) }
        // A verified KTP makes ID details optional even when the intent asked for them.
        if (ktpVerified) {
            isIDDetailsMandatory = false
        }
        // Passes true when ID details are optional.
        updateToolbarForMode(isIDDetailsMandatory == false)
    }

    private fun formatFullName(): String =
        binding?.fullnameEdit?.text
            ?.toString()
            ?.trim()
            ?.let { name ->
                if (name.isEmpty()) {
                    ""
                } else {
                    // Only the first character is upper-cased and everything after it is
                    // lower-cased, so "jOHN DOE" becomes "John doe". A blank or missing name gives
                    // "".
                    name.first().uppercaseChar() + name.substring(1).lowercase(Locale.getDefault())
                }
            }
            ?: ""

    private fun hasIdDocumentTabChanges(): Boolean = hasKKTabChanges || hasPassPortTabChanges

    private fun selectRelationFromPatient() {
        val relationToSelect: String? =
            if (hasChangeRelation && !pickedRelation.isNullOrEmpty()) {
                pickedRelation
            } else {
                patient?.relation
            }
        for (relation in relationOptions(
            PMMConfig.getInstance().isProfileConfigFlagEnabled(),
            this
        )) {
            // The match ignores case. When no option matches, neither the field nor pickedRelation
            // changes.
            if (relation.key.equals(relationToSelect, ignoreCase = true)) {
                binding?.relationET?.text =
                    CommonUtils.formatDisplayText(relation.displayString)
                pickedRelation = relationToSelect
                relationToSelect?.let {
                    selectRelation(it)
                }
                break
            }
        }
    }

    private fun registerBackPressHandler() {
        addBackPressCallback {
            hideKeyboard()

            // With unsaved changes the leave sheet is shown and the screen stays open.
            if (hasAnyChanges()) {
                ProfileLeaveBottomSheet().show(supportFragmentManager, null)
                return@addBackPressCallback
            }

            // A result is set only when ID details are mandatory. Otherwise the caller gets the
            // default cancelled result.
            if (isIDDetailsMandatory) {
                val intent =
                    Intent().apply {
                        putExtra(Constant.PATIENT_ID, patient?.id)
                        putExtra("IS_LAB_SOURCE", isLabSource)
                    }
                setResult(Activity.RESULT_OK, intent)
            }

            finish()

            // overrideActivityTransition exists only from API 34. Older versions use the
            // deprecated call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    com.quadevel.androidcommons.R.anim.no_anim, // enter animation
                    com.quadevel.androidcommons.R.anim.slide_out
                )
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition( // Changes the animation between two activities
                    com.quadevel.androidcommons.R.anim.no_anim,
                    com.quadevel.androidcommons.R.anim.slide_out
                )
            }
        }
    }

    private fun observeCalculatorData() {
        getEditPatientViewModel().calculatorData.observe(this) { onCalculatorDataLoaded(this, it) }
    }

    private fun showServerError2() {
        hideLoading()
        Toast.makeText(this, getString(R.string.server_error_text), Toast.LENGTH_SHORT).show()
        // The screen closes after a server error instead of staying open.
        finishWithTransition()
    }

    private fun setTermsAndPrivacySpans(
        termsAndConditionsUrl: String,
        privacyPolicyUrl: String
    ) {
        // The same visibility check picks the target view below, so the text variant and the view
        // that shows it always match.
        val HighPart =
            if (binding?.tvPrivacyPolicy?.visibility ==
                View.VISIBLE
            ) {
                getString(R.string.pmm_message_term_of_service_provided)
            } else {
                getString(R.string.pmm_message_term_of_service)
            }
        val linkPrivacyPolicy =
            getString(com.quadevel.flores.R.string.fl_message_term_of_service_action2)
        val midPart = getString(com.quadevel.flores.R.string.fl_message_term_of_service_part2)
        val linkTerms = getString(R.string.pmm_message_term_of_service_actions)

        // The span offsets below assume exactly one space between each part. Changing this
        // template without changing those offsets moves the clickable ranges.
        val fullText =
            "$HighPart $linkPrivacyPolicy $midPart $linkTerms"
        val spannable = SpannableStringBuilder(fullText)

        // The offset of 1 skips the space after the first part.
        val privacyStart = HighPart.length + 1
        val privacyEnd = privacyStart + linkPrivacyPolicy.length

        // The terms link starts after the privacy link, one space, the middle text and another
        // space. With parts "ab", "cd", "e", "fg", the text is "ab cd e fg", privacy covers 3 to 5
        // and terms covers 8 to 10.
        val termsStart = privacyEnd + 1 + midPart.length + 1
        val termsEnd = termsStart + linkTerms.length

        val privacyPolicySpan =
            object : ClickableSpan() {
                override fun onClick(v: View) {
                    onPhoneSelected(
                        this@EditPatientsActivity,
                        getString(com.quadevel.flores.R.string.title_privacy_and_policy),
                        privacyPolicyUrl
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    applyTextPaintStyle(this@EditPatientsActivity, ds)
                }
            }

        val termsSpan =
            object : ClickableSpan() {
                override fun onClick(v: View) {
                    onPhoneSelected(
                        this@EditPatientsActivity,
                        getString(com.quadevel.flores.R.string.title_terms_and_conditions),
                        termsAndConditionsUrl
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    applyTextPaintStyle(this@EditPatientsActivity, ds)
                }
            }

        spannable.setSpan(
            privacyPolicySpan,
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            termsSpan,
            termsStart,
            termsEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvTos =
            if (binding?.tvPrivacyPolicy?.visibility ==
                View.VISIBLE
            ) {
                binding?.tvPrivacyPolicy
            } else {
                binding?.tvPrivacyPolicy1
            }
        // Stops the tapped link range from being painted with a highlight colour.
        tvTos?.highlightColor = Color.TRANSPARENT
        tvTos?.text = spannable
        // ClickableSpan.onClick only fires when the TextView has a link movement method.
        tvTos?.movementMethod = LinkMovementMethod.getInstance()
        // importantForAutofill exists only from API 26.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            tvTos?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }
    }

    companion object {
        private fun onUCError(
            activity: EditPatientsActivity,
            e: UCError
        ) {
            activity.hideTransactionsLoading()
            activity.showActiveTransactionsError(e.code)
        }

        private fun onEmailFocusChanged(
            activity: EditPatientsActivity,
            v: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                activity.binding?.emailEdit?.let {
                    activity.moveCursorToEnd(it)
                    KeyboardUtil.showKeyboard(activity, it)
                }
            }
        }

        private fun onRefreshRequested(activity: EditPatientsActivity) {
            activity.disableDobInput()
        }

        private fun onFullNameFocusChanged(
            activity: EditPatientsActivity,
            v: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                activity.binding?.fullnameEdit?.let {
                    activity.moveCursorToEnd(it)
                }
            }
        }

        private fun onSaveRequested(activity: EditPatientsActivity) {
            activity.updateGenderSelection()
        }

        private fun invokeDisableRelationInput(activity: EditPatientsActivity) {
            activity.disableRelationInput()
        }

        private fun onActiveTransactionsLoaded(
            activity: EditPatientsActivity,
            value: UCGetActiveTransactions.ResponseValue
        ) {
            activity.hideTransactionsLoading()
            activity.showActiveTransactions(value.data)
        }

        private fun onDeleteClicked(
            activity: EditPatientsActivity,
            patient: Patient,
            it: View
        ) {
            activity.showDeleteProgress()
            // The delete uses the PATIENT_ID extra, not patient.id. Without the extra no delete is
            // requested, but the progress and the analytics event still happen.
            activity.intent.getStringExtra(Constant.PATIENT_ID)?.let { patientId ->
                activity.getEditPatientViewModel().deletePatient(patientId)
            }
            AnalyticsLogger.getInstance().logDeleteProfileClick(patient)
        }

        private fun getBinding(activity: EditPatientsActivity) = activity.binding

        private fun getViewModel(activity: EditPatientsActivity) = activity.getEditPatientViewModel()

        private fun getPatient(activity: EditPatientsActivity) = activity.patient

        /**
         * Uses the device density. 16 dp at density 2.0 gives 32 px.
         */
        fun dpToPx(
            context: Context,
            dp: Float
        ): Float =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            )

        private fun onCalculatorDataLoaded(
            activity: EditPatientsActivity,
            value: UCGetCalcData.ResponseValue
        ) {
            value.data?.let { activity.showCalculatorData(it) }
        }
    }
}
