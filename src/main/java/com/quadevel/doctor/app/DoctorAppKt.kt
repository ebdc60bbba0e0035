/*
 * Builds FlexUpdateParams from an optional configuration. Only updateType "flexible" keeps its
 * message and snoozeDays; null or other types give false, empty text and zero.
 */
package com.quadevel.doctor.app

import com.quadevel.androidcommons.inAppUpdate.InAppUpdateConfiguration

fun createFlexUpdateParams(configuration: InAppUpdateConfiguration?): FlexUpdateParams {
    val isFlexUpdate = configuration?.updateType == "flexible"
    val message = if (isFlexUpdate) {
        configuration?.message.orEmpty()
    } else ""
    val snoozeDays = if (isFlexUpdate) {
        configuration?.snoozeDays ?: 0
    } else 0
    return FlexUpdateParams(isFlexUpdate, message, snoozeDays)
}
