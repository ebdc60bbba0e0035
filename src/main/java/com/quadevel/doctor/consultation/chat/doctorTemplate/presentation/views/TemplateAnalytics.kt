/*
 * Groups analytics string constants for templates. Event names cover selecting a template message,
 * starting a template chat, and sending and editing a message. Property names cover consultation
 * id, listing number, category name and shortcut. PropertyValue is an empty interface.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

class TemplateAnalytics {
    object EventName {
        const val TEMPLATE_MESSGE_SELECTED: String = "template_message_selected"
        const val TEMPLATE_CHAT_INITATIED: String = "template_chat_initiated"
        const val TEMPLATE_MESSAGE_SENT: String = "message_sent"
        const val TEMPLATE_MESSAGE_EDIT: String = "message_edit"
    }

    interface PropertyValue
    object PropertyName {
        const val CONSULTATION_ID: String = "consultation_id"
        const val TEMPLATE_LISTING_NUMBER: String = "template_listing_number"
        const val TEMPLATE_CATEGORY_NAME: String = "template_category_name"
        const val TEMPLATE_SHORTCUT: String = "template_shortcut"
    }
}
