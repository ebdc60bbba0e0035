/*
 * Names three kinds of profile flow: new account, new dependent, medical update.
 */
package com.quadevel.assessment.data.model

enum class ProfileType {
    NEW_ACCOUNT,
    NEW_DEPENDENT,
    MEDICAL_UPDATE
}
