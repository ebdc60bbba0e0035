package com.quadevel.doctor.notifications.helpers

import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.QuadeVelInfo

private const val NEW_CONSULTATION_CHANNEL_PREFIX = "tele-consultation/new-consultation/h4d/"

/**
 * The live connect channel on which the signed-in doctor's new consultation requests arrive;
 * empty when no doctor profile is stored.
 */
fun getLiveConnectNotificationChannel(quadeVelInfo: QuadeVelInfo): String {
    val doctorId = DoctorApp.getDataManager().userInfo.profile?.id
    return if (doctorId.isNullOrEmpty()) "" else NEW_CONSULTATION_CHANNEL_PREFIX + doctorId
}
