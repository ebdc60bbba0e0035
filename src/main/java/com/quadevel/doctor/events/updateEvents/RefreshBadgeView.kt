/*
 * Plain class carrying online state and two counts that may be null; not a data class, so equality
 * is by identity.
 */
package com.quadevel.doctor.events.updateEvents

class RefreshBadgeView(val isOnline: Boolean, val walkinConsultationsCount: Int?, val scheduledConsultationsCount: Int?)
