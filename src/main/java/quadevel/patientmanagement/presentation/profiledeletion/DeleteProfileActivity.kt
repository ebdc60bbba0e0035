/*
 * Collects a deletion reason from a bottom-sheet picker, keeps it across recreation, and sends the
 * user either to a profile-merge sheet or to a confirmation screen. onCreate restores saved state,
 * reads the patient's id, name and relation from the launching intent, requests the patient list
 * and collects the result while the activity is started. The Compose screen reads two mutable
 * states, so picking a reason updates the label and enables Next. Next checks the picked position:
 * 0 builds merge candidates from the cached patients, and any other value, including none, opens
 * the confirmation activity.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.configureWindow
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.data.source.remote.model.CombineProfileList
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpViewModel
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.Constant
import java.util.Locale
import kotlinx.coroutines.launch
import timber.log.Timber

class DeleteProfileActivity : AppCompatActivity(), DeleteProfileReasonPickerBottomSheet.ReasonPickedListener {
    private var patientID: String? = null
    private var patientFullName: String? = null
    private var patientRelation: String? = null
    /**
     * Index of the picked reason. It is null until a reason is picked, and only 0 takes the merge
     * path in handleNextProcess.
     */
    private var position: Int? = null
    private var reason: String = ""
    /**
     * The Compose screen reads these two states, so writes through setReasonText and
     * setNextEnabled recompose it.
     */
    private val reasonTextState = mutableStateOf("")
    private val isNextEnabledState = mutableStateOf(false)

    /**
     * Set by observePatientList on each Success. It stays null until then, so a merge started
     * earlier gets an empty candidate list.
     */
    private var patientList: List<Patient>? = null

    /**
     * Built lazily on first access in onCreate. The factory constructs the view model around the
     * patient repository.
     */
    private val viewModel: UploadKtpViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                val patientDataSource = Injection.providePatientRepository()
                UploadKtpViewModel(patientDataSource)
            }
        )[UploadKtpViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.configureWindow()
        // Must run before initFromIntent, which uses the restored reason to decide whether to show
        // it again and enable Next.
        savedInstanceState?.let(::restoreState)
        initFromIntent(savedInstanceState == null)
        viewModel.fetchPatientList(false)
        observePatientList()
        setContent {
            DeleteProfileReasonScreenCompose(
                reasonText = reasonTextState.value,
                isNextEnabled = isNextEnabledState.value,
                onBackClick = { this.onBackPressedDispatcher.onBackPressed() },
                onSelectReasonClick = { showReasonPicker() },
                onNextClick = { handleNextProcess() }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when set, so restoreState can tell a missing position apart from a real 0.
        position?.let { outState.putInt(KEY_SELECTED_POSITION, it) }
        outState.putString(KEY_SELECTED_REASON, reason)
    }

    private fun restoreState(savedInstanceState: Bundle) {
        // getInt returns 0 for a missing key, which would look like the merge choice. Checking the
        // key first keeps null instead.
        position = if (savedInstanceState.containsKey(KEY_SELECTED_POSITION)) {
            savedInstanceState.getInt(KEY_SELECTED_POSITION)
        } else {
            null
        }
        reason = savedInstanceState.getString(KEY_SELECTED_REASON, "")
    }

    private fun setNextEnabled(isEnabled: Boolean) {
        isNextEnabledState.value = isEnabled
    }

    private fun setReasonText(reasonText: String) {
        reasonTextState.value = reasonText
    }

    private fun initFromIntent(isNewRender: Boolean) {
        if (isNewRender) {
            // Logged only on first creation, so recreation such as rotation does not log another
            // view.
            AnalyticsLogger.getInstance().logDeleteProfileView()
        }
        patientID = intent.extras?.getString(Constant.PATIENT_ID)
        patientFullName = intent.extras?.getString(Constant.PATIENT_FULL_NAME)
        patientRelation = intent.extras?.getString(Constant.PATIENT_RELATION_LIST)
        Timber.d("PatientID is $patientID and $patientFullName is Patient full name")
        // On a fresh start Next stays disabled. After recreation with a non-empty reason, the
        // label is filled and Next is enabled again. For example, picking a reason and then
        // rotating restores both the label and the button.
        if (isNewRender || reason.isEmpty()) {
            setNextEnabled(false)
        } else {
            setReasonText(reason)
            setNextEnabled(true)
        }
    }

    private fun handleNextProcess() {
        if (position == 0) {
            val combineProfileList = ArrayList<CombineProfileList>()
            // Candidates share the selected profile's relation string but have a different id,
            // sorted by full name. Two matching patients named B and A are listed as A, then B.
            val linkedPatientList = patientList
                ?.filter { it.relation == patientRelation && it.id != patientID }
                ?.sortedBy { it.fullName }
            linkedPatientList?.forEach { patient ->
                val relation = formatPatientName(patient)
                combineProfileList.add(
                    CombineProfileList(
                        patientID = patient.id,
                        patientName = patient.fullName,
                        patientRelationType = relation,
                        patientGender = patient.gender,
                        patientInsurance = patient.insurance
                    )
                )
            }
            Timber.d("sorted patient list $linkedPatientList and updated combine Profile List $combineProfileList")
            CombineProfileBottomSheet.newInstance(
                combineProfileList = combineProfileList,
                isMergeFlow = true,
                reason = reason,
                selectedPatientId = patientID,
                selectedPatientName = patientFullName
            ).show(supportFragmentManager, "CombineProfileBottomSheet")
            AnalyticsLogger.getInstance().logProfileMergeReason(patientFullName)
        } else {
            startActivity(
                DeletionProfileConfirmationActivity.createIntent(
                    this,
                    patientID,
                    patientFullName,
                    reason
                )
            )
            AnalyticsLogger.getInstance().logProfileDeletionReasonDelete(patientFullName)
        }
    }

    private fun showReasonPicker() {
        DeleteProfileReasonPickerBottomSheet()
            .show(supportFragmentManager, "DeleteProfileReasonPickerBottomSheet")
    }

    /**
     * Called back by the picker sheet. A null reason becomes empty text, but Next is still
     * enabled.
     */
    override fun onReasonPicked(reason: String?, position: Int?) {
        this.reason = reason.orEmpty()
        setReasonText(this.reason)
        this.position = position
        setNextEnabled(true)
    }

    private fun formatPatientName(patient: Patient): String {
        // English uses relation, and other languages use relationId as the text to display.
        val patientRelation: String? =
            if (LangUtil.isEnglishVersion(this)) {
                patient.relation
            } else {
                patient.relationId
            }
        // A null or empty relation gives "" and skips formatting. Otherwise the text is lowercased
        // with the default locale and passed to formatDisplayText.
        val patientRelationShipValue: String = if (TextUtils.isEmpty(patientRelation)) "" else patientRelation.orEmpty()
        // Capitalize patient relation
        return if (patientRelationShipValue.isNotEmpty()) {
            CommonUtils.formatDisplayText(patientRelationShipValue.lowercase(Locale.getDefault()))
        } else {
            patientRelationShipValue
        }
    }

    private fun observePatientList() {
        lifecycleScope.launch {
            // Collection runs only while the activity is started and restarts on re-entry. Each
            // Success replaces the cached list, while Error and null leave the previous list in
            // place.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.patientListState.collect { response ->
                    when (response) {
                        is UploadKtpViewModel.PatientListResponse.Success -> {
                            val patientList = response.patientList
                            Timber.d("patient list is $patientList")
                            this@DeleteProfileActivity.patientList = patientList
                        }

                        is UploadKtpViewModel.PatientListResponse.Error -> {
                            Timber.d("error for patient list")
                        }

                        null -> {}
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and restoreState.
         */
        private const val KEY_SELECTED_POSITION = "key_selected_position"
        private const val KEY_SELECTED_REASON = "key_selected_reason"
    }
}
