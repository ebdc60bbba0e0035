/*
 * Two consultation forms whose toString returns "walk_in" or "scheduled" instead of the constant
 * name.
 */
package com.quadevel.doctor.consultation.detail.domain.model

enum class ConsultationForm {
    WALKIN {
        override fun toString(): String {
            return "walk_in"
        }
    },
    SCHEDULED {
        override fun toString(): String {
            return "scheduled"
        }
    }
}
