/*
 * Four consultation states; declaration order fixes ordinals, NONE 0 through CLOSED 3.
 */
package com.quadevel.doctor.consultation.recommendation.data.source

enum class ConsultationStatus {
    NONE,
    STARTED,
    COMPLETED,
    CLOSED;
}
