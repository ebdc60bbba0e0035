/*
 * Lists the kinds of list rows, each with an Int code from 0 to 4.
 */
package com.quadevel.doctor.online.newconsultations.domain.model

enum class NewConsultationViewType(val value: Int) {
    SLOT_VIEW_TYPE(0),
    WALK_IN_VIEW_TYPE(1),
    SCHEDULE_VIEW_TYPE(2),
    WAITING_FOR_PATIENTS(3),
    AUTO_ACCEPT_BANNER(4)
}
