package com.quadevel.doctor.app

/**
 * Posting another notification with the same id replaces the chat head notification.
 */
object NotificationConstants {

    /**
     * Identifier to wrap the all the notification of the chat heads.
     */
    const val CHAT_HEAD_NOTIFICATION_ID = 1100
}
