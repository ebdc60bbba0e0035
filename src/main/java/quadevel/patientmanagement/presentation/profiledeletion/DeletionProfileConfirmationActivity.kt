/*
 * Shows a Compose confirmation screen for deleting a patient profile and starts the deletion
 * through DeleteProfileViewModel; analytics log it as a merge when a dependent name was passed.
 * onCreate reads the extras written by createIntent, restores saved flags, observes the view
 * model's response LiveData and then sets the Compose content. A loading status sets the isLoading
 * Compose state. A success or error status is acted on only once, guarded by resultHandled. Both
 * flags are kept across recreation through the saved instance state. Success hands the patient
 * names to the configured action executor, and error shows a technical issue bottom sheet.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.flores.dialogs.TechnicalIssueErrorBottomSheet
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.util.AnalyticsLogger
import quadevel.patientmanagement.util.DeleteProfileTerms
import quadevel.patientmanagement.util.MergeProfileTerms
import quadevel.patientmanagement.util.PMMConfig
import quadevel.patientmanagement.util.PatientManagementActionTypes

class DeletionProfileConfirmationActivity: AppCompatActivity() {
    /**
     * These fields are filled from the intent extras in loadIntentExtras and stay null when an
     * extra is absent.
     */
    private var selectedPatientID: String? = null
    private var selectedPatientName: String? = null
    private var dependentPatientID: String? = null
    private var dependentPatientName: String? = null
    private var reason: String = ""
    /**
     * Compose state, so changing it recomposes the screen content set in initCompose. Its JVM
     * setter is renamed: setLoading(boolean) is the function below.
     */
    @set:JvmName("setIsLoadingState")
    private var isLoading by mutableStateOf(false)
    /**
     * True once the latest success or error status has been handled, so it is not handled again
     * when the activity is recreated.
     */
    private var resultHandled = false
    /**
     * Created on first use, in observeResponseState during onCreate. ViewModelProvider returns the
     * same instance after recreation, so a request still in flight keeps reporting to the new
     * activity.
     */
    private val viewModel by lazy {
        createViewModel()
    }

    companion object {
        private const val KEY_IS_LOADING = "key_is_loading"
        private const val KEY_RESULT_HANDLED = "key_result_handled"

        /**
         * The dependent id and name default to null, so they are optional. The extra keys must
         * match the ones read in loadIntentExtras and forwarded in navigateToAppProfile.
         */
        fun createIntent(context: Context, selectedPatientId: String?, selectedPatientName: String?, reason: String, dependentPatientId: String? = null, dependentPatientName: String?= null) = Intent(context, DeletionProfileConfirmationActivity::class.java).apply {
            putExtra("selected_patient_id", selectedPatientId)
            putExtra("selected_patient_name", selectedPatientName)
            putExtra("dependent_patient_id", dependentPatientId)
            putExtra("dependent_patient_name", dependentPatientName)
            putExtra("profile_deletion_reason", reason)
        }
    }

    private fun hideLoading() {
        setLoading(false)
    }

    private fun showLoading() {
        setLoading(true)
    }

    private fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    private fun loadIntentExtras() {
        selectedPatientID = intent.extras?.getString("selected_patient_id")
        selectedPatientName = intent.extras?.getString("selected_patient_name")
        dependentPatientID = intent.extras?.getString("dependent_patient_id")
        dependentPatientName = intent.extras?.getString("dependent_patient_name")
        // A missing reason becomes the empty string, so deleteProfile always receives a non-null
        // reason.
        reason = intent.extras?.getString("profile_deletion_reason") ?: ""
    }

    /**
     * Leaves the screen first and then logs the cancellation: as a merge event when a dependent
     * name is present, otherwise as a deletion event.
     */
    private fun handleCancel() {
        onBackPressedDispatcher.onBackPressed()
        if(dependentPatientName != null) {
            AnalyticsLogger.getInstance().logProfileMergeSelected(isConfirmed = false, profileName = selectedPatientName, otherProfileName = dependentPatientName!!)
        }else {
            AnalyticsLogger.getInstance().logProfileDeletionSelectedDelete(isConfirmed = false, profileName = selectedPatientName)
        }
    }

    private fun showTechnicalErrorSheet() {
        hideLoading()
        TechnicalIssueErrorBottomSheet().show(
            supportFragmentManager,
            "technicalBottomSheet"
        )
    }

    private fun navigateToAppProfile() {
        hideLoading()
        val bundle = Bundle()
        bundle.putString("selected_patient_name", selectedPatientName)
        bundle.putString("dependent_patient_name", dependentPatientName)
        PMMConfig.getInstance().getActionExecutorProtocol()
            .executeSync<Any?>(PatientManagementActionTypes.APP_PROFILE_INTENT, bundle)
    }

    /**
     * The request is sent only when a selected ID exists. resultHandled is reset so that the
     * response to this request is acted on even if an earlier one was already handled. The
     * confirmation is logged either way.
     */
    private fun onDeleteConfirmed() {
        selectedPatientID?.let {
            resultHandled = false
            viewModel.deleteProfile(it, reason, dependentPatientID)
        }
        if(dependentPatientName != null) {
            AnalyticsLogger.getInstance().logProfileMergeSelected(isConfirmed = true, profileName = selectedPatientName, otherProfileName = dependentPatientName!!)
        }else {
            AnalyticsLogger.getInstance().logProfileDeletionSelectedDelete(isConfirmed = true, profileName = selectedPatientName)
        }
    }

    /**
     * Each terms list falls back to empty when the configuration or its deleteProfileConfiguration
     * is null. isLoading is read inside the setContent lambda, so setting it recomposes the
     * screen.
     */
    private fun initCompose() {
        val profileConfiguration = PMMConfig.getInstance().getProfileConfiguration()
        val deleteProfileTerms: List<DeleteProfileTerms> =
            profileConfiguration?.deleteProfileConfiguration?.deleteProfileTerms
                ?: listOf()
        val mergeProfileTerms: List<MergeProfileTerms> =
            profileConfiguration?.deleteProfileConfiguration?.mergeProfileTerms
                ?: listOf()
        setContent {
            DeleteProfileScreenCompose(
                onBackClick = { onBackPressedDispatcher.onBackPressed() },
                onCancelClick = { handleCancel() },
                onYesDeleteClick = { onDeleteConfirmed() },
                screenData = DeleteProfileScreenData(
                    deleteTermsList = deleteProfileTerms,
                    mergeTermsList = mergeProfileTerms,
                    dependentPatientName = dependentPatientName,
                    selectedPatientName = selectedPatientName,
                    isLoading = isLoading,
                )
            )
        }
    }

    /**
     * LiveData redelivers its latest value to the recreated activity, which is why resultHandled
     * is saved and checked.
     */
    private fun observeResponseState() {
        viewModel.profileDeletionResponseState.observe(this) {
            handleResponseState(it)
        }
    }

    /**
     * For example, rotating the device after a success: the restored resultHandled is true, so the
     * redelivered success returns without navigating again. Loading is not guarded. Any other
     * status string is ignored.
     */
    private fun handleResponseState(result: Result<Void>) {
        when(result.status) {
            "success" -> {
                if (resultHandled) return
                resultHandled = true
                navigateToAppProfile()
            }
            "error" -> {
                if (resultHandled) return
                resultHandled = true
                showTechnicalErrorSheet()
            }

            "loading" -> {
                showLoading()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_LOADING, isLoading)
        outState.putBoolean(KEY_RESULT_HANDLED, resultHandled)
    }

    /**
     * Extras are loaded before initCompose needs the names. Saved flags are restored before
     * observing, so the value redelivered when the activity starts is checked against the restored
     * resultHandled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        loadIntentExtras()
        savedInstanceState?.let {
            setLoading(it.getBoolean(KEY_IS_LOADING, false))
            resultHandled = it.getBoolean(KEY_RESULT_HANDLED, false)
        }
        observeResponseState()
        initCompose()
    }

    /**
     * ViewModelProvider calls the factory only when this activity's store holds no
     * DeleteProfileViewModel yet; the repository comes from Injection.
     */
    private fun createViewModel(): DeleteProfileViewModel {
        val factory = BaseViewModelFactory {
            DeleteProfileViewModel(
                patientDataRepository = Injection.providePatientRepository()
            )
        }
        return ViewModelProvider(this, factory).get(DeleteProfileViewModel::class.java)
    }


}
