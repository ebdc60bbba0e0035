/*
 * Tags a list update: no event, a user typing, or a new comment.
 */
package com.quadevel.doctor.online.consultation.domain.model

enum class HDConsultationListEvent {
    EVENT_NONE,
    USER_TYPING,
    COMMENT_RECEIVED
}
