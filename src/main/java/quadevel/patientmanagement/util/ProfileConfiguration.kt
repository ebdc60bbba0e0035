/*
 * Gson-mapped profile settings, with each JSON key given by SerializedName. Its
 * medicalInfoConfiguration supplies the form-group IDs that PatientMedicalInfoBuilder reads.
 */
package quadevel.patientmanagement.util

import com.google.gson.annotations.SerializedName

data class ProfileConfiguration(
    @SerializedName("should_upload_selfie")
    var shouldUploadSelfie: Boolean?,
    @SerializedName("delete_profile_configuration")
    var deleteProfileConfiguration: DeleteProfileConfiguration,
    @SerializedName("profile_service_configuration")
    var profileServiceConfiguration: ProfileServiceConfiguration?,
    @SerializedName("medical_info_configuration")
    var medicalInfoConfiguration: MedicalInfoConfiguration?,
    @SerializedName("user_service_enabled")
    var isUserServiceEnabled: Boolean?
)
