/*
 * Category key strings for form groups, each a lowercase snake_case value naming an assessment
 * kind or a reimbursement claim.
 */
package com.quadevel.assessment.util

class FormGroupCategories {
    companion object {
        const val HALOSKIN_INITIAL_ASSESSMENT = "haloskin_initial_assessment"
        const val HALOSKIN_FOLLOW_UP_ASSESSMENT = "haloskin_follow_up_assessment"
        const val HALOFIT_ASSESSMENT = "halofit_assessment"
        const val CLAIM_REIMBURSEMENT = "claim_reimbursement"
    }
}
