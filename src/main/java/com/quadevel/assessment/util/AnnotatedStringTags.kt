/*
 * Exposes two fixed label strings, one for terms of use and one for a privacy notice, as
 * compile-time constants.
 */
package com.quadevel.assessment.util

class AnnotatedStringTags {
    companion object {
        const val TAG_TERMS_OF_USE = "Terms Of Use"
        const val TAG_PRIVACY_POLICY = "Privacy Notice"
    }
}
