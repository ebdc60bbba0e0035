/*
 * Reacts to two kinds of alarm broadcast: the doctor-available schedule reminder and the follow-up
 * new-consultation reminder. For the schedule reminder, it shows the notification only if the
 * alarm is at most two minutes late. In both timing cases it schedules the next alarm from the
 * user's next available schedule, which keeps the chain going. For the follow-up reminder, it
 * builds a new-consultation notification message and passes it to the shared message handler,
 * marked as a local reminder. Broadcasts with a null or empty action do nothing.
 */
package com.quadevel.doctor.services

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.legacy.content.WakefulBroadcastReceiver
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.notifications.helpers.NotificationMessageHandler
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.doctor.notifications.liveconnect.toNotificationMessage
import com.quadevel.doctor.util.ScheduleNotificationHelper
import com.quadevel.doctor.util.TextUtil
import com.quadevel.androidcommons.datetime.TimeUtil
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AlarmReceiver : WakefulBroadcastReceiver() {

    companion object {
        private val TAG = AlarmReceiver::class.java.simpleName
        const val DOWNLOAD_CONFIG = "download_config"
        const val REQ_CODE_DOWNLOAD_CONFIG = 0
        const val DISPLAY_AND_SCHEDULE_DOCTOR_AVAILABLE_NOTIF = "schedule_next_notif"
        const val REQ_CODE_DISPLAY_AND_SCHEDULE_DOCTOR_AVAILABLE_NOTIF = 1
        const val FOLLOW_UP_NEW_CONS_REQUEST = "follow_up_new_cons_req"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action
        if (!TextUtils.isEmpty(action)) {

            if (DISPLAY_AND_SCHEDULE_DOCTOR_AVAILABLE_NOTIF == action) {
                // Got action to display and schedule a local notification
                // Check if we are crossing the alarm schedule time set
                // If yes then do not schedule anything and first reschedule the alarm
                // If no then schedule notification and reschedule alarm
                val futureTime: Long
                // A missing extra gives 0, which is always more than two minutes in the past, so
                // that alarm is treated as expired.
                futureTime = intent?.getLongExtra("futureInMillis", 0) ?: 0

                // Example: with futureTime at 10:00:00, a delivery at 10:03:00 checks whether
                // 10:01:00 is later than 10:00:00, which it is, so the alarm is expired. A
                // delivery at 10:01:30 checks 09:59:30, which is not later, so the notification is
                // shown.
                if (System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2) > futureTime) {
                    Timber.d("Alarm scheduled at " + TimeUtil.formatDate(futureTime, "dd/MM/yyyy hh:mm:ss.SSS") + " has been expired ")
                    // An expired alarm shows nothing but still reschedules; otherwise no further
                    // reminder would follow.
                    ScheduleNotificationHelper.scheduleNextNotification(DoctorApp.getDataManager().userInfo.nextAvailableSchedule)
                } else {
                    NotificationsHelper.showScheduleNotification(context)
                    ScheduleNotificationHelper.scheduleNextNotification(DoctorApp.getDataManager().userInfo.nextAvailableSchedule)
                }
            }
            // This is a separate check, not an else branch, but the two action strings differ, so
            // at most one branch runs.
            if(FOLLOW_UP_NEW_CONS_REQUEST == action ){
                val consultationId = intent?.getStringExtra("consultation_id")
                val consultationFormExternalId = intent?.getStringExtra("name")
                // A null or empty id is only logged.
                if (!TextUtil.isNullOrEmpty(consultationId)) {
                    Timber.d(" FOLLOW_UP_NEW_CONS_REQUEST for consultation_id $consultationId")
                    // Builds the message as a new consultation in the walk-in form, using the
                    // optional form external id read from the "name" extra.
                    val message = toNotificationMessage(consultationId, "new_consultation", consultationFormExternalId, ConsultationForm.WALKIN.toString())
                    NotificationMessageHandler.getOrCreateInstance().handleMessage(
                        context, message,
                        false, "LOCAL_REMINDER",
                        null, null
                    )
                } else {
                    Timber.d(" FOLLOW_UP_NEW_CONS_REQUEST ignoring empty consultation_id ")
                }
            }
        }
    }
}
