/*
 * Names activity status constants with the string value each one carries; only the health
 * questionnaire status is defined.
 */
package com.quadevel.doctor.consultation.domain.model

enum class ActivityStatus(val value: String) {
    HEALTH_QUESTIONNAIRE("health_questionnaire")
}
