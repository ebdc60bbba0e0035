package com.quadevel.doctor.notifications.events

/**
 * create this event which can be fired once new consultation screen becomes visible
 */

class NewConsultationScreenVisible
