/*
 * Maps each credential document kind to its lowercase string value.
 */
package com.quadevel.doctor.registration.domain.model

enum class DocumentType(val value: String) {
    STR("str"),
    SIP("sip")
}
