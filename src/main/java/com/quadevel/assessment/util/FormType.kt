/*
 * Two string values that tell patient forms apart from transaction forms.
 */
package com.quadevel.assessment.util

class FormType {
    companion object {
        const val PATIENT_FORM = "patient_form"
        const val TRANSACTION_FORM = "transaction_form"
    }
}
