/*
 * Holds the assessment settings that Gson reads from JSON, mapping each field to a snake_case key
 * and nesting the use-case, search and media-folder settings.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps that value.
 */
public data class AssessmentConfiguration(

    @SerializedName("form_external_id")
    val formExternalId: ArrayList<HashMap<String, String>>? = ArrayList(),

    @SerializedName("usecase_ids")
    val useCaseIds: UseCaseIds? = UseCaseIds(),

    @SerializedName("local_cache_expiry_duration")
    val localCacheExpiryDuration: String? = null,

    @SerializedName("patient_form_db_deletion_time_hours")
    val patientFormDbDeletionTimeInHours: Long? = null,
    @SerializedName("search_others")
    val searchOthers: SearchOthers? = null,

    @SerializedName("media_upload_folder_ids")
    val mediaUploadFolderIds: MediaUploadFolderIDs? = null
)
