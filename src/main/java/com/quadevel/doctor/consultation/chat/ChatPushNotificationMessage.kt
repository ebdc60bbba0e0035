package com.quadevel.doctor.consultation.chat

/**
 * Chat push notification message.
 *
 * @property messageId Identifier of the message.
 * @property message The content of the push notification message.
 */
internal data class ChatPushNotificationMessage(
    var messageId: Long,
    var message: String,
)
