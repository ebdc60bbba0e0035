package quadevel.patientmanagement.presentation.editpatient

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.widget.DatePickerBottomSheet
import com.quadevel.assessment.data.AssessmentViewModel
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ActivityEditPatientsBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.composeview.PatientBoxType
import quadevel.patientmanagement.presentation.composeview.patientGenderView
import quadevel.patientmanagement.presentation.patientIdDetails.PatientIDAdapter
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKKFragment
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKTPFragment
import quadevel.patientmanagement.presentation.patientIdDetails.PatientPassPortFragment
import quadevel.patientmanagement.presentation.widget.ProfileLeaveBottomSheet
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes
import java.util.Locale

class EditPatientsActivity : AppCompatActivity(),
    EditPatientContract.View,
    ProfileLeaveBottomSheet.ProfileLeaveBottomListener,
    DatePickerBottomSheet.IDatePickerListener,
    BottomSheetListener,
    DatePickerBottomSheet.DismissPickerListener,
    GenericBottomSheetDialogFragment.ICallback {

    /**
     * An empty gender counts as not chosen in the form checks.
     */
    private var gender: String? = ""
    private var ktpVerified = false
    private var isKtpTabShown = false
    private var isKtpEnabled = false
    private var isLabSource = false
    private var tabErrorStatus = false
    private var binding: ActivityEditPatientsBinding? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var hasChangeGender: Boolean = false
    private var tabPosition: Int = 0
    private var isSelfProfileNotCompleted = false

    // The toolbar is hidden in the sign-up flow; that save is tracked separately.
    private fun onSubmitClicked(view: View) {
        // Any visibility other than VISIBLE counts as hidden. If binding is null, nothing is
        // tracked, but the profile is still saved.
        if (binding?.toolbarContainer?.let { it.visibility != View.VISIBLE } == true) {
            AnalyticsLogger.getInstance().trackSaveProfile("sign_up")
        }
        saveProfile()
    }

    private fun refreshSubmitStateOnClick(view: View) {
        updateSubmitState()
    }

    private fun populateTabs(patient: Patient?, isVerificationFlow: Boolean) {
        val patientPhoneNumber: String?
        val patientEmail: String?
        if (isSelfProfileNotCompleted) {
            patientPhoneNumber = patient?.phone
            patientEmail = patient?.email
        } else {
            patientPhoneNumber = intent.getStringExtra(Constant.PHONE_NUMBER)
            patientEmail = intent.getStringExtra(Constant.PATIENT_EMAIL)
        }

        // Drop the previous listeners and tabs before rebuilding them.
        tabSelectedListener?.let { listener ->
            binding?.idTab?.removeOnTabSelectedListener(listener)
        }

        pageChangeCallback?.let { callback ->
            binding?.idViewpager?.unregisterOnPageChangeCallback(callback)
        }

        binding?.idTab?.removeAllTabs()
        val adapter = PatientIDAdapter(this)

        val ktpFragment: PatientKTPFragment = PatientKTPFragment.newInstance(isLabSource)

        val kkFragment: PatientKKFragment = PatientKKFragment.newInstance(
            patient,
            isVerificationFlow
        )

        val passportFragment: PatientPassPortFragment = PatientPassPortFragment.newInstance(
            patient,
            isVerificationFlow
        )

        // The KTP tab appears only for a loaded patient whose KTP is not yet verified and only
        // when KTP is enabled. When it is shown it sits at index 0, ahead of KK and passport.
        val enableKtpTab =
            !ktpVerified && patient != null && isKtpEnabled
        isKtpTabShown = enableKtpTab

        // Tabs are added in the same order as the adapter's fragments, so a tab's position is also
        // its page index.
        if (enableKtpTab) {
            adapter.setContactInfo(patientPhoneNumber, patientEmail, isLabSource)
            adapter.addFragment(ktpFragment, patient, isVerificationFlow)
            binding?.idTab?.let { tab ->
                tab.addTab(tab.newTab().setText(getString(R.string.profile_tab_ktp)))
            }
        }

        adapter.addFragment(kkFragment, patient, isVerificationFlow)
        adapter.addFragment(passportFragment, patient, isVerificationFlow)

        binding?.idTab?.addTab(binding!!.idTab.newTab().setText(getString(R.string.profile_kk)))

        binding?.idTab?.addTab(binding!!.idTab.newTab().setText(getString(R.string.passport)))

        binding?.idViewpager?.adapter = adapter

        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding?.idViewpager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        tabSelectedListener = listener
        binding?.idTab?.addOnTabSelectedListener(listener)

        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabPosition = position
                // The KTP error state only applies while the KTP page (index 0) is showing in the
                // verification flow. Every other page clears it.
                setKtpFragmentErrorStatus(isKtpTabShown && position == 0 && isVerificationFlow)
                if (isKtpTabShown && position == 0) {
                    refreshFormState()
                }
                // Keeps the tab strip in step with swipes. When the tab is already selected,
                // TabLayout reports a reselect, which is ignored, so this does not loop back into
                // the pager.
                binding?.idTab?.selectTab(binding!!.idTab.getTabAt(position))
            }
        }
        pageChangeCallback = callback
        binding?.idViewpager?.registerOnPageChangeCallback(callback)

        // Restores the last page after a rebuild. Position 0 is already the default, and positions
        // beyond the new page count are skipped. For example, a saved position of 2 is ignored
        // when only KK and passport (2 pages) remain.
        if (tabPosition > 0 && tabPosition < (binding?.idViewpager?.adapter?.itemCount ?: 0)) {
            binding?.idViewpager?.setCurrentItem(tabPosition, false)
        }
    }

    /**
     * Consent only counts when its group is visible. If the group is hidden or gone, the form can
     * complete without the box being checked.
     */
    private fun isFormComplete(): Boolean {
        return editPatientViewModel.isValidName(binding?.fullnameEdit?.text.toString()) &&
            !gender.isNullOrEmpty() &&
            isDobValid() &&
            hasRelationChange() &&
            editPatientViewModel.isValidEmail(binding?.emailEdit?.text.toString()) &&
            (binding?.consentGroup?.let { it.visibility != View.VISIBLE } == true ||
                binding?.cbConsent?.isChecked == true)
    }

    /**
     * Both boxes always use blocked types. Only which one appears selected changes.
     */
    private fun setGenderBoxesSelected(isMaleSelected: Boolean, hideMaleFemaleAvailable: Boolean) {
        if (isMaleSelected) {
            setupGenderBoxes(
                R.drawable.ic_male_selected,
                R.drawable.ic_female_unselected,
                PatientBoxType.SELECTED_BLOCKED,
                PatientBoxType.UNSELECTED_BLOCKED,
                hideMaleFemaleAvailable
            )
        } else {
            setupGenderBoxes(
                R.drawable.ic_male_unselected,
                R.drawable.ic_female_selected,
                PatientBoxType.UNSELECTED_BLOCKED,
                PatientBoxType.SELECTED_BLOCKED,
                hideMaleFemaleAvailable
            )
        }
    }

    @Composable
    private fun patientGenderBoxContent(
        maleDrawable: Int,
        femaleDrawable: Int,
        maleBoxType: PatientBoxType,
        femaleBoxType: PatientBoxType,
        hideMaleFemaleAvailable: Boolean,
        activity: EditPatientsActivity
    ) {
        patientGenderView(
            maleDrawable,
            femaleDrawable,
            maleBoxType,
            femaleBoxType,
            hideMaleFemaleAvailable
        ) {
            // A gender tap records the choice, marks gender as changed and then re-evaluates the
            // submit button.
            activity.setGenderSelection(it)
            activity.hasChangeGender = true
            activity.updateSubmitState()
        }
    }

    private fun applyKtpVerifiedState(patient: Patient) {
        // A verified KTP locks name, date of birth, gender, relation and NIK, so those values stay
        // as verified.
        if (patient.ktpStatus != null && patient.ktpStatus == Constant.KTP_VERIFIED) {
            ktpVerified = true
            binding?.nikContainer?.visibility = View.VISIBLE
            binding?.nikTitle?.visibility = View.VISIBLE

            updateNikText(patient)

            // A null key listener makes the NIK text non-editable while it still shows the value.
            binding?.nikText?.keyListener = null

            binding?.fullnameEdit?.isEnabled = false
            binding?.dobEdit?.isEnabled = false
            // Removing the drawables hides the picker icon on the locked date field.
            binding?.dobEdit?.setCompoundDrawables(null, null, null, null)
            binding?.ktpVerifiedContainer?.visibility = View.VISIBLE
            setKtpVerifiedDescription()

            updateGenderSelection()

            disableRelationInput()

            binding?.fullNameTextInput?.let { view ->
                setDisabledBackground(view)
            }
            binding?.dobTextInput?.let { view ->
                setDisabledBackground(view)
            }
            binding?.nikContainer?.let { view ->
                setDisabledBackground(view)
            }
        } else {
            ktpVerified = false
            binding?.fullnameEdit?.isEnabled = true
            // When not verified, the date field's enabled state is whatever isInsuranceDobLocked()
            // returns.
            binding?.dobEdit?.isEnabled = isInsuranceDobLocked()

            binding?.nikContainer?.visibility = View.GONE
            binding?.nikTitle?.visibility = View.GONE
            binding?.ktpVerifiedContainer?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The value depends on screen density. For example, 8dp on a density of 2.0 gives 16px.
         */
        fun dpToPx(context: Context, dps: Float): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dps,
                context.resources.displayMetrics
            )
        }
    }

    /**
     * This is the same as isFormComplete, plus the requirement that the ID tab reports no error.
     */
    private fun isFormCompleteWithoutTabError(): Boolean {
        return editPatientViewModel.isValidName(binding?.fullnameEdit?.text.toString()) &&
            !gender.isNullOrEmpty() &&
            isDobValid() &&
            hasRelationChange() &&
            editPatientViewModel.isValidEmail(binding?.emailEdit?.text.toString()) &&
            !tabErrorStatus &&
            (binding?.consentGroup?.let { it.visibility != View.VISIBLE } == true ||
                binding?.cbConsent?.isChecked == true)
    }

    private fun showProfileCompletedToolbar() {
        binding?.tvToolbarTitle?.text = getString(R.string.profile_completed)
        binding?.ivBack?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun updateSubmitState() {
        // Submit is enabled only for a complete form with no tab error, on a completed self
        // profile, with at least one change.
        if (isFormCompleteWithoutTabError() && !isSelfProfileNotCompleted && hasAnyChanges()) {
            binding?.btnSubmit?.isEnabled = true
            binding?.btnSubmit?.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding?.btnSubmit?.setBackgroundResource(com.quadevel.androidcommons.R.drawable.bg_primary_btn_selector)
        } else {
            binding?.btnSubmit?.isEnabled = false
            binding?.btnSubmit?.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color))
            binding?.btnSubmit?.setBackgroundResource(com.quadevel.androidcommons.R.drawable.bg_primary_btn_disabled)
        }
    }

    private fun viewModelFactory(): ViewModelProvider.Factory = BaseViewModelFactory {
        createAssessmentViewModel()
    }

    private fun createAssessmentViewModel(): AssessmentViewModel = AssessmentViewModel()

    /**
     * The help action's result is ignored.
     */
    private class HelpIntentCallback : ActionListenerProtocol {
        override fun onActionResult(
            result: Bundle?,
            cancelled: Boolean,
            error: ActionError?
        ) {
        }
    }

    /**
     * The default locale's language code is compared, ignoring case, with the string resource.
     */
    private fun isEnglishVersion(): Boolean =
        Locale.getDefault().language.equals(getString(R.string.english_version), ignoreCase = true)

    private fun initiateHelpActivity() {
        val args = Bundle()
        PMMConfig.getInstance().actionExecutorProtocol.executeAction(
            PatientManagementActionTypes.HELP_INTENT_FOR_PMM,
            args,
            HelpIntentCallback()
        )
    }
}
