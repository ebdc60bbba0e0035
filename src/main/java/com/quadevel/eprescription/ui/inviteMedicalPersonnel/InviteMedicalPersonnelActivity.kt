/*
 * Collects consultation details from the launching intent, shows a Compose screen listing invite
 * specialities for the consultation's parent category, and submits an invitation through the view
 * model. onCreate sets the order: the view model first, then the intent extras copied into
 * companion fields, then the content and finally the inviteState observer. A successful invite
 * result is repackaged into a bundle and handed to the shared action executor to open the waiting
 * screen, while an error result shows a toast. On API 35 and above the window draws edge to edge,
 * and a top-level helper pads the decor view by the system bar insets.
 */
package com.quadevel.eprescription.ui.inviteMedicalPersonnel

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.presentation.viewmodel.InviteMedicalPersonnelViewModel
import com.quadevel.eprescription.ui.inviteMedicalPersonnel.compose.InviteMedicalPersonnelContent
import com.quadevel.eprescription.util.showTopToast
import com.quadevel.h4ccommons.filters.domain.FilterConfigData
import kotlinx.coroutines.launch

class InviteMedicalPersonnelActivity : AppCompatActivity() {

    private lateinit var inviteMedicalPersonnelViewModel: InviteMedicalPersonnelViewModel

    /**
     * The companion fields are static, so every instance of this activity shares them, and each
     * onCreate overwrites them with its own intent's extras. submitInvitation and the success
     * bundle read the ids from here.
     */
    companion object {
        @JvmField
        var consultationId: String? = null

        @JvmField
        var dcConsultationSubCategory: String? = null

        @JvmField
        var dcConsultationParentCategory: String? = null

        @JvmField
        var groupConsultationExternalId: String? = null

        @JvmField
        var treatmentId: String? = null

        @JvmField
        var patientId: String? = null

        private var isFollowUp: Boolean? = false

        /**
         * Stores each argument under the extra keys that readIntentExtras and setObservers read
         * back. roomId is not copied into a field; it is read straight from the intent when the
         * success bundle is built.
         */
        fun createIntent(
            context: Context,
            consultationId: String,
            roomId: String,
            dcConsultationParentCategory: String?,
            dcConsultationSubCategory: String?,
            groupConversationExternalId: String?,
            treatmentId: String?,
            patientId: String?,
            isFollowUp: Boolean?
        ): Intent {
            val intent = Intent(context, InviteMedicalPersonnelActivity::class.java).apply {
                putExtra("prescription_record_id", consultationId)
                putExtra("param_room_id", roomId)
                putExtra("digital_clinic_parent_category", dcConsultationParentCategory)
                putExtra("digital_clinic_subcategory", dcConsultationSubCategory)
                putExtra("param_group_conversation_external_id", groupConversationExternalId)
                putExtra("treatment_id", treatmentId)
                putExtra("param_patient_id", patientId)
                putExtra("is_follow_up", isFollowUp)
            }
            return intent
        }
    }

    /**
     * Asks the shared action executor synchronously for the clinic configuration, with no payload.
     * A missing executor or a null result gives null.
     */
    private fun getDigitalClinicConfig(): DigitalClinicConfig? {
        val actionExecutor = PrescriptionConfig.instance.actionExecutor
        return actionExecutor?.executeSync<Any?>(
            PrescriptionActionTypes.GET_DIGITAL_CLINIC_CONFIGURATION,
            null
        ) as DigitalClinicConfig?
    }


    /**
     * Uses the same keys as createIntent. Absent string extras become null, and the follow-up flag
     * falls back to false when its key is missing.
     */
    private fun readIntentExtras() {
        consultationId = intent?.getStringExtra("prescription_record_id")
        dcConsultationParentCategory = intent?.getStringExtra("digital_clinic_parent_category")
        dcConsultationSubCategory = intent?.getStringExtra("digital_clinic_subcategory")
        groupConsultationExternalId =
            intent?.getStringExtra("param_group_conversation_external_id")
        treatmentId = intent?.getStringExtra("treatment_id")
        patientId = intent?.getStringExtra("param_patient_id")
        isFollowUp = intent?.getBooleanExtra("is_follow_up", false)
    }

    /**
     * Picks the invite speciality list by the lowercased parent category, so "HaloSkin" and
     * "haloskin" both select the haloskin list. A null or unmatched category, say "general", falls
     * to others. A null config or a null speciality group returns null.
     */
    private fun getCategoryPersonnel(): ArrayList<FilterConfigData.FilterOptionApi>? {
        val digitalConfig: DigitalClinicConfig? = getDigitalClinicConfig()
        return when(dcConsultationParentCategory?.lowercase()) {
            "haloskin" -> digitalConfig?.inviteSpecialities?.haloskin
            "halofit" -> digitalConfig?.inviteSpecialities?.halofit
            else -> digitalConfig?.inviteSpecialities?.others
        }
    }

    private fun handleBackPress() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Passes the companion values as readIntentExtras left them, so any of them may be null.
     */
    private fun submitInvitation() {
        inviteMedicalPersonnelViewModel.submitTreatmentNotes(
            customerConsultationId = consultationId,
            category = dcConsultationSubCategory,
            referralId = groupConsultationExternalId,
            treatmentId = treatmentId,
            patientId = patientId,
            isFollowUp = isFollowUp
        )
    }

    /**
     * An unset personnel name is logged as an empty string rather than null.
     */
    private fun logInviteAnalytics() {
        ErxAnalyticsLogger.trackInvitationSubmit(
            inviteMedicalPersonnelViewModel.selectedPersonnelName.value ?: ""
        )
    }

    /**
     * Collection runs in lifecycleScope, so it stops when the activity is destroyed. Null
     * emissions are ignored, as are statuses other than "success" and "error".
     */
    private fun setObservers() {
        lifecycleScope.launch {
            inviteMedicalPersonnelViewModel.inviteState.collect { result ->
                result?.let { response ->
                    if (response.status == "success") {
                        val dataBundle = Bundle()
                        dataBundle.putString(
                            "CONSULTATION_ID",
                            response.data?.customerConsultationId
                        )
                        // The room id and both categories come straight from the intent. The other
                        // ids come from the companion fields filled in readIntentExtras.
                        dataBundle.putString(
                            "param_room_id",
                            intent.getStringExtra("param_room_id")
                        )
                        dataBundle.putString("digital_clinic_parent_category", intent.getStringExtra(
                            "digital_clinic_parent_category"))
                        dataBundle.putString("digital_clinic_subcategory", intent.getStringExtra(
                            "digital_clinic_subcategory"))
                        dataBundle.putString(
                            "param_group_conversation_external_id",
                            groupConsultationExternalId
                        )
                        dataBundle.putString("treatment_id", treatmentId)
                        dataBundle.putString("param_patient_id", patientId)
                        // The consultation id the activity was opened with is passed as the old
                        // id, next to the new id taken from the response.
                        dataBundle.putString(
                            "OLD_CONSULTATION_ID",
                            consultationId
                        )
                        dataBundle.putString(
                            "DOCTOR_CATEGORY_ID",
                            inviteMedicalPersonnelViewModel.selectedPersonnel.value
                        )

                        // The executor's return value is not used. Whether a screen opens depends
                        // on the executor, and nothing happens when it is null.
                        PrescriptionConfig.instance.actionExecutor?.executeSync<Any?>(
                            PrescriptionActionTypes.LAUNCH_CONSULTATION_WAITING_SCREEN,
                            dataBundle
                        )
                    } else if (response.status == "error") {
                        showTopToast(
                            getString(R.string.no_medical_personnel_are_available_to_join_at_the_moment_we_will_try_again_in_a_few_minutes),
                            Gravity.BOTTOM
                        )
                    }
                }
            }
        }
    }

    private fun initViewModel() {
        inviteMedicalPersonnelViewModel =
            ViewModelProvider(this).get(InviteMedicalPersonnelViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before setContent and setObservers, because both use the
        // lateinit field. Extras are read before setContent so that getCategoryPersonnel sees the
        // parent category.
        initViewModel()
        readIntentExtras()
        ErxAnalyticsLogger.trackInvitationCategoriesView()
        // Only from API level 35 does the window draw behind the system bars, with dark status bar
        // icons and a white backdrop behind the padded content.
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false)

            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = true
            val color = ContextCompat.getColor(this, R.color.white)
            // Pad the decor view so content stays clear of the system bars
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
                applyWindowInsets(color, view, insets)
            }
        }

        setContent {
            MaterialTheme {
                // getCategoryPersonnel runs during composition, so the executor is queried
                // synchronously whenever this block composes.
                InviteMedicalPersonnelContent(
                    getCategoryPersonnel(),
                    inviteMedicalPersonnelViewModel,
                    onBackClick = { handleBackPress() },
                    onConfirmInvite = { submitInvitation() },
                    onSubmitClick = {logInviteAnalytics()}
                )
            }
        }
        setObservers()
    }
}

/**
 * Pads only the top and bottom with the system bar insets, keeping left and right at zero, and
 * returns the insets as given without consuming them. For example, a 24 px status bar and a 48 px
 * navigation bar give a top padding of 24 and a bottom padding of 48.
 */
private fun applyWindowInsets(
    color: Int,
    view: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
    view.setPadding(0, bars.top, 0, bars.bottom)
    view.setBackgroundColor(color)
    return insets
}
