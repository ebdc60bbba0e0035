/*
 * Two layout choices for a consultation card: list style or card style.
 */
package com.quadevel.designsystem.compose.molecules

enum class ConsultationCardType {
    LIST_TYPE,
    CARD_TYPE
}
