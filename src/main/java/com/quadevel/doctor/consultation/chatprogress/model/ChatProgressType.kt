/*
 * The four chat progress sections a chip selection can pick.
 */
package com.quadevel.doctor.consultation.chatprogress.model

enum class ChatProgressType {
    CARE_ROOM,
    MEDICAL_RECORDS,
    PHOTOS_VIDEOS,
    FILES
}
