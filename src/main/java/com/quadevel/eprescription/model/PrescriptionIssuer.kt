/*
 * Issuer's name, speciality and SIP number, exposed as plain Java fields through @JvmField.
 */
package com.quadevel.eprescription.model

import kotlin.jvm.JvmField

class PrescriptionIssuer {
    @JvmField
    var name: String? = null

    @JvmField
    var speciality: String? = null

    @JvmField
    var sipNumber: String? = null
}
