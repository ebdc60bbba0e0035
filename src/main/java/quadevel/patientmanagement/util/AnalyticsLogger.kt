package quadevel.patientmanagement.util

import android.text.TextUtils
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.domain.model.Patient

/**
 * Every event goes only to the CleverTap plugin. Each method builds a new property map per call,
 * and the class holds no state.
 */
class AnalyticsLogger {

    /**
     * Method to fire 'phone_change' success analytics event
     */
    fun logPhoneChangeSuccess() {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "submit_otp_screen")
            put("status", "Successful")
        }
        Nias.trackNamedEvent(
            "phone_change",
            properties, NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire 'chat_with_heidy' button click analytics event
     */
    fun logChatWithHeidyClick(source: String) {
        val properties = hashMapOf<String, Any?>().apply {
            put("button_name", "chat_with_heidy")
            put("source", source)
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire 'profile_added' analytics event after
     * successfully add a profile.
     */
    fun logProfileAdded(patient: Patient) {
        val properties = hashMapOf<String, Any?>().apply {
            // isEmpty is true for both null and "", so no relationship key is sent in either case.
            if (!TextUtils.isEmpty(patient.relation)) {
                put("relationship", patient.relation)
            }
            // Missing attributes are left out of the map rather than sent as null.
            patient.gender?.let {
                put("gender", it)
            }
            patient.height?.let {
                put("height", it)
            }
            patient.weight?.let {
                put("weight", it)
            }
            patient.dob?.let {
                put("dob", it)
            }
        }
        Nias.trackNamedEvent(
            "profile_added",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' to click on delete profile button
     * in user management page
     */
    fun logDeleteProfileClick(patient: Patient) {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "manage_profile")
            put("button_name", "user_manage_delete_profile")
            // A null full name is sent as "", so profile_name is always present.
            put("profile_name", patient.fullName ?: "")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' to click on delete button
     * in delete profile dialog
     */
    fun logProfileDeletionSelectedDelete(isConfirmed: Boolean, profileName: String?) {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "profile_deletion_selected_delete"
            )
            // Confirm and cancel share one pagescreen_name, so only button_name tells them apart.
            put(
                "button_name", if (isConfirmed) {
                    "profile_deletion_selected_delete_confirm"
                } else {
                    "profile_deletion_selected_delete_cancel"
                }
            )
            put("profile_name", profileName ?: "")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'pagescreen_view' to view delete profile page
     */
    fun logDeleteProfileView() {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "delete_profile")
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' to click on delete button
     * in delete profile page
     */
    fun logProfileDeletionReasonDelete(profileName: String?) {
        // logProfileMergeReason uses the same pagescreen_name. The button_name values are what
        // separate delete from merge.
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "profile_deletion_reason"
            )
            put(
                "button_name",
                "user_manage_delete_profile_delete_selected"
            )
            put("profile_name", profileName ?: "")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'pagescreen_view' for edit KTP page
     */
    fun logEditKtpView() {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "edit_ktp_information")
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'pagescreen_view' for when there is an OCR failure
     */
    fun logKtpOcrFailed() {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "ktp_ocr_failed")
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'profile_save_successful' for when
     * profile saved successfully
     */
    fun logProfileSaveSuccess(patient: Patient) {
        val properties = hashMapOf<String, Any?>().apply {
            // KTP counts as uploaded only when ktpStatus equals Constant.KTP_VERIFIED. The family
            // card and passport count as soon as their numbers are non-empty.
            put(
                "uploaded_ktpkia",
                patient.ktpStatus == Constant.KTP_VERIFIED
            )
            put(
                "uploaded_familycard",
                !patient.kkNik.isNullOrEmpty()
            )
            put(
                "uploaded_passport",
                !patient.passportNumber.isNullOrEmpty()
            )
        }
        Nias.trackNamedEvent(
            "profile_save_successful",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' for when user click to start KTP & selfie verification
     */
    fun logKtpSelfieInitiate() {
        val properties = hashMapOf<String, Any?>().apply {
            put("button_name", "ktp_selfie_initiate")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' on merge profile action
     */
    fun logProfileMergeSelected(
        isConfirmed: Boolean,
        profileName: String?,
        otherProfileName: String?
    ) {
        val properties = hashMapOf<String, Any?>().apply {
            // Both names must be non-empty. ("Ani", "Budi") gives "Ani,Budi", while ("Ani", null)
            // gives "".
            val combinedName = if (!profileName.isNullOrEmpty() && !otherProfileName.isNullOrEmpty()) {
                "$profileName,$otherProfileName"
            } else {
                ""
            }
            put(
                "pagescreen_name",
                "profile_deletion_selected_merge"
            )
            put(
                "button_name", if (isConfirmed) {
                    "profile_deletion_selected_merge_confirm"
                } else {
                    "profile_deletion_selected_merge_cancel"
                }
            )
            put("profile_name", combinedName)
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' on merge profile action with reason
     */
    fun logProfileMergeReason(profileName: String?) {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "profile_deletion_reason"
            )
            put(
                "button_name",
                "user_manage_delete_profile_merge_selected"
            )
            put("profile_name", profileName ?: "")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'pagescreen_view' on medical info add page
     */
    fun logMedicalInfoAdd(profileType: ProfileType) {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "medical_info_add"
            )
            // Every profile type other than NEW_ACCOUNT is reported as create_dependent.
            put(
                "source",
                if (profileType == ProfileType.NEW_ACCOUNT) {
                    "sign_up"
                } else {
                    "create_dependent"
                }
            )
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'pagescreen_view' on profile add page
     */
    fun logProfileAddView(source: String) {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "profile_add")
            put("source", source)
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire KTP name not match error
     */
    fun logKtpNameNotMatch(
        profileName: String,
        profileDOB: String,
        fullName: String,
        dob: String
    ) {
        // A name mismatch is sent as component_view with a component_name key. A DOB mismatch is
        // sent as pagescreen_view with a pagescreen_name key.
        val properties = hashMapOf<String, Any?>().apply {
            put("component_name", "ktp_verify_name_not_match")
            put("ktp_name", fullName)
            put("ktp_dob", dob)
            put("profile_name", profileName)
            put("profile_dob", profileDOB)
        }
        Nias.trackNamedEvent(
            "component_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire KTP dob not match error
     */
    fun logKtpDobNotMatchError(
        profileName: String,
        profileDOB: String,
        fullName: String,
        dob: String
    ) {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "ktp_verify_error_dob_not_match"
            )
            put(
                "ktp_name",
                fullName
            )
            put("ktp_dob", dob)
            put("profile_name", profileName)
            put("profile_dob", profileDOB)
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to on click save changes on profile add page
     */
    fun logSaveChangesClick(source: String) {
        val properties = hashMapOf<String, Any?>().apply {
            put("button_name", "user_manage_save_changes")
            put("pagescreen_name", "profile_add")
            put("source", source)
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to log on profile save failed
     * @param errorMessage Failure error message.
     */
    fun logProfileSaveFailed(errorMessage: String?) {
        val properties = hashMapOf<String, Any?>().apply {
            // A null message leaves the map empty, but the event is still sent.
            errorMessage?.let {
                put("error_message", it)
            }
        }
        Nias.trackNamedEvent(
            "profile_save_failed",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to on click save changes on manage profile page
     */
    fun logManageProfileSaveClick(patient: Patient) {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "manage_profile")
            put("button_name", "user_manage_save_changes")
            put("profile_name", patient.fullName ?: "")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic event 'button_click' for edit KTP save button
     */
    fun logEditKtpSave(fieldEdited: String) {
        val properties = hashMapOf<String, Any?>().apply {
            put("pagescreen_name", "edit_ktp_information")
            // An empty fieldEdited leaves the field_edited key out.
            if (fieldEdited.isNotEmpty()) {
                put("field_edited", fieldEdited)
            }
            put("button_name", "save_edited_information")
        }
        Nias.trackNamedEvent(
            "button_click",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic page screen view for ktp selfie tutorial
     */
    fun logKtpSelfieTutorialView() {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "ktp_selfie_tutorial"
            )
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic page screen view for ktp verify failed
     */
    fun logKtpVerifyFailedView() {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "ktp_verify_failed"
            )
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * Method to fire analytic page screen view for ktp verify waiting for verification
     */
    fun logKtpVerifyWaitingView() {
        val properties = hashMapOf<String, Any?>().apply {
            put(
                "pagescreen_name",
                "ktp_verify_waiting_for_verification"
            )
        }
        Nias.trackNamedEvent(
            "pagescreen_view",
            properties,
            listOf(Plugins.CLEVERTAP)
        )
    }

    /**
     * The instance is created lazily on the first getInstance call. The second null check inside
     * the lock stops two first calls that race each other from creating two instances.
     */
    companion object {
        private var instance: AnalyticsLogger? = null

        @JvmStatic
        fun getInstance(): AnalyticsLogger {
            if (instance == null) {
                synchronized(AnalyticsLogger::class.java) {
                    if (instance == null) {
                        instance = AnalyticsLogger()
                    }
                }
            }
            // The block above has just assigned the instance, so it is non-null here.
            return instance!!
        }
    }
}
