/*
 * Mutable issuer details, each exposed by @JvmField as a public Java field without accessors.
 */
package com.quadevel.eprescription.domain.model

import kotlin.jvm.JvmField

class PrescriptionIssuer {
    @JvmField
    var name: String? = null

    @JvmField
    var speciality: String? = null

    @JvmField
    var sipNumber: String? = null

    @JvmField
    var aiConsent: Boolean? = null
}
