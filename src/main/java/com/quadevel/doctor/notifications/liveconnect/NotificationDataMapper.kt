/*
 * Builds NotificationMessage values either from a parsed live-connect packet or from loose
 * arguments. Extra fields go into a new string map under the key constants declared here. A null
 * consultation id or customer name becomes an empty string, so every message built here has a
 * non-null id and a non-null data map.
 */
package com.quadevel.doctor.notifications.liveconnect

import com.quadevel.doctor.notifications.model.NotificationMessage

/**
 * Same text as the packet's serialized consultation_id key.
 */
const val keyConsultationId = "consultation_id"
const val keyCustomerName = "customer_name"
const val keyConsultationForm = "consultation_form"
const val keyConsultationStatus = "status"
const val keyPatientName = "patient_name"
const val room_id = "room_id"

/**
 * Only the customer name and form go into data. quadevelApp and createdTime are dropped, and the
 * consultation id becomes a field rather than a map entry.
 */
internal fun NotificationPacketApi.toDomainModel(): NotificationMessage {
    return NotificationMessage(
        event = event,
        consultationId = consultationId,
        data = hashMapOf<String,String>().apply {
            put(keyCustomerName, customerName)
            put(keyConsultationForm, form)
        })
}

/**
 * Example: toNotificationMessage(null, "e", null, "f") gives consultationId "" and data
 * {customer_name="", consultation_form="f"}.
 */
internal fun toNotificationMessage(consultationId : String?, eventName:String, customerName: String?, form: String)
= NotificationMessage(
    event= eventName,
    consultationId = consultationId ?: "",
    data = hashMapOf<String,String>().apply {
        put(keyCustomerName, customerName ?: "")
        put(keyConsultationForm, form)
    })

internal fun toNotificationMessageForValidation(consultationId : String?,
                                                eventName:String,
                                                dataMap: Map<String, String>)
        = NotificationMessage(
        event = eventName,
        consultationId = consultationId ?: "",
        data = hashMapOf<String,String>(). apply {
            // Copies the caller's entries, so later edits to dataMap do not reach the message.
            putAll(dataMap)
        })

internal fun toNotificationMessage(consultationId : String?,
                                   eventName:String,
                                   dataMap: Map<String, String>)
        = NotificationMessage(
        event = eventName,
        consultationId = consultationId ?: "",
        data = hashMapOf<String,String>().apply {
            // Same body as toNotificationMessageForValidation; both copy dataMap unchanged, with
            // no keys added.
            putAll(dataMap)
        })
