/*
 * Limits annotated String values at compile time to the listed action types, currently just
 * "template".
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.dataClient

import androidx.annotation.StringDef

@StringDef(
    ActionType.ACTION_TYPE_TEMPLATE
)
@Retention(AnnotationRetention.SOURCE)
annotation class ActionType {
    companion object {
        const val ACTION_TYPE_TEMPLATE = "template"
    }
}
