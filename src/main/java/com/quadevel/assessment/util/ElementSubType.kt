/*
 * Sub-type strings, where FUTURE_DATE_DISABLED is uppercase while the others are lowercase.
 */
package com.quadevel.assessment.util

class ElementSubType {
    companion object {
        const val SINGLE = "single"
        const val MULTIPLE = "multiple"
        const val FUTURE_DATE_DISABLED = "FUTURE_DATE_DISABLED"
    }
}
