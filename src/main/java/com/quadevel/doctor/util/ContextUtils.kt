/*
 * Treats DoctorApp's notification-opened flag as its active state, both for reading and for
 * setting it.
 */
package com.quadevel.doctor.util

import com.quadevel.doctor.app.DoctorApp

fun DoctorApp.isDoctorAppActive() = this.isNotificationOpened()
fun DoctorApp.setDoctorAppActive(status: Boolean) {
    this.setNotificationOpened(status)
}
