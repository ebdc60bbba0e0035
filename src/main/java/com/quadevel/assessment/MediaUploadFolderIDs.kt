/*
 * Maps upload kinds to folder ids: two optional specific ids plus a required default folder.
 */
package com.quadevel.assessment

import com.google.gson.annotations.SerializedName

data class MediaUploadFolderIDs(
    @SerializedName("haloskin_assessment")
    val haloskinAssessment: String?,

    @SerializedName("claim_reimbursement")
    val claimReimbursement: String?,

    @SerializedName("default")
    val default: String
)
