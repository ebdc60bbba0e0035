/*
 * Collects compile-time string constants used as keys and markers elsewhere, such as the template
 * category, template keyboard height and consultation id keys, Agora room values, a source name
 * and a host.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

object IConstants {
    const val TEMPLATE_CATEGORY: String = "template_category"
    const val TEMPLATE_KEYBOARD_HEIGHT: String = "template_keyboard_height"
    const val PARAM_CONSULTATION_ID: String = "consultation_id"
    const val FirebaseChannelId: String = "FIREBASE_SENDER_ID"
    const val AGORA_ROOM: String = "agora"
    const val AGORA_ROOM_CLOSED: String = "closed"
    const val CALL_DISCONNECTED_INTERNALLY: String = "call_disconnected_internally"
    const val SOURCE: String = "consultationDetailFragment"
    const val HOST_QUADEVEL: String = "clinic.example"
}
