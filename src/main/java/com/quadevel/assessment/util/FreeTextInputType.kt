/*
 * Input format strings for free text, with lowercase constant names, and the first three values
 * match InputType's.
 */
package com.quadevel.assessment.util

class FreeTextInputType {
    companion object {

        const val numeric = "numeric"
        const val alphabetic = "alphabetic"
        const val alphanumeric = "alphanumeric"
        const val currency = "currency"
    }
}
