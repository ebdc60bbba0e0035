/*
 * Defines what a host implements to receive form results, submissions and profile-type changes.
 */
package com.quadevel.assessment.data

import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.ProfileType

interface FormModuleCallback {
    fun onFormResult(resultCode: String?, resultMessage: String?, resultData: String?)
    fun onFormSubmitted(
        submissionBody: FormSubmissionBody,
        externalId: String,
        serviceReferenceId: String,
        serviceType: String
    )

    /**
     * Has an empty default body, so implementers need to override only the first two methods.
     */
    fun onProfileTypeChanged(profileType: ProfileType) {
    }
}
