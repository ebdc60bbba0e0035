/*
 * Sets or cancels one wake-up alarm that broadcasts to AlarmReceiver ten minutes before the first
 * time slot of the next available schedule. The intent and PendingIntent are built the same way
 * every time (same action, request code 1), so a new alarm replaces the previous one and cancel
 * finds it. scheduleNextNotification cancels instead when its flag is true; by default the flag
 * comes from DoctorAccountState.isActiveAndSuspended on the stored profile.
 */
package com.quadevel.doctor.util

import android.annotation.SuppressLint
import com.quadevel.androidcommons.datetime.TimeUtil
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.home.model.DoctorAccountState
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.services.AlarmReceiver
import timber.log.Timber
import java.text.DateFormat
import java.util.Calendar

object ScheduleNotificationHelper {

    @JvmStatic
    fun cancelNextScheduleNotification() {
        val alarmManager =
            DoctorApp.getApp().applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling matches an equal PendingIntent, and intent equality ignores extras, so the
        // futureInMillis extra does not stop the match.
        alarmManager.cancel(buildAlarmPendingIntent(buildAlarmIntent()))
    }

    private fun buildAlarmIntent(): Intent {
        return Intent(DoctorApp.getApp().applicationContext, AlarmReceiver::class.java)
            .apply { action = "schedule_next_notif" }
    }


    @JvmStatic
    fun normalizeDayOfWeek(dayOfWeek: Int): Int {
        return if (dayOfWeek == 0) 7 else dayOfWeek
    }

    @JvmStatic
    fun addDays(calendar: Calendar, daysToAdd: Int) {
        if (daysToAdd > 0) {
            calendar.add(Calendar.DAY_OF_MONTH, daysToAdd)
        }
    }

    @JvmStatic
    fun computeDayOffset(normalizedToday: Int, normalizedTarget: Int): Int {
        var offset = normalizedTarget
        if (normalizedTarget < normalizedToday) {
            offset += 7
        }
        return offset
    }

    private fun buildAlarmPendingIntent(alarmIntent: Intent): PendingIntent {
        // FLAG_UPDATE_CURRENT makes a later call replace the extras of the existing PendingIntent
        // instead of creating a second one.
        return PendingIntent.getBroadcast(
            DoctorApp.getApp().applicationContext
            , 1, alarmIntent
            , PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    @JvmStatic
    @SuppressLint("TimberArgCount")
    fun scheduleNextNotification(
        nextAvailableSchedule: Profile.Schedule?,
        isDoctorDeactivatedAndSuspended: Boolean = DoctorAccountState.isActiveAndSuspended(DoctorApp.getDataManager().userInfo.profile)
    ) {
        if (isDoctorDeactivatedAndSuspended) {
            cancelNextScheduleNotification()
            return
        }

        if(nextAvailableSchedule!=null){
            setAlarmForSchedule(nextAvailableSchedule)
        } else {
            // A null schedule only logs, and any alarm set earlier stays in place.
            Timber.w("schemeNextScheduleNotification","nextAvailableSchedule is null")
        }
    }

    private fun setAlarmForSchedule(nextAvailableSchedule: Profile.Schedule) {
        // Starts from now; only hour, minute and second are overwritten later, so the milliseconds
        // of the current time remain.
        val alarmCalendar =
            Calendar.getInstance().clone() as Calendar

        val normalizedToday = normalizeDayOfWeek(Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1)
        // This index is compared with normalizedToday, so both must use the same 1 to 7 numbering.
        val normalizedTarget = UserInfo.getDayOfWeekIndex(nextAvailableSchedule.dayOfWeek.orEmpty())
        addDays(alarmCalendar, computeDayOffset(normalizedToday, normalizedTarget) - normalizedToday)

        // Only the first slot's start time counts; with no slots or no start time, no alarm is
        // set.
        nextAvailableSchedule.timeSlots?.let { timeSlots ->
            val startTime = timeSlots.firstOrNull()?.startTime
            startTime?.let {
                alarmCalendar[Calendar.HOUR_OF_DAY] = it.hour
                alarmCalendar[Calendar.MINUTE] = it.minute
                alarmCalendar[Calendar.SECOND] = 0 // Start at 00 secs
                // Calendar.add rolls the date over, e.g. a 00:05 slot gives 23:55 on the previous
                // day.
                alarmCalendar.add(Calendar.MINUTE, -10)

                val alarmTime = alarmCalendar.timeInMillis
                val currentTime = System.currentTimeMillis()
                // A time already past, e.g. a slot today that starts within ten minutes, is
                // skipped rather than scheduled.
                if (currentTime > alarmTime) {
                    Timber.d("next available schedule already expired at ${alarmCalendar.time} current time ${DateFormat.getDateInstance().format(System.currentTimeMillis())}")
                    return
                }

                Timber.d(" setAlarm at ${alarmCalendar.time}")
                Timber.d(" setAlarm at real time" + TimeUtil.formatDate(alarmTime, "dd/MM/yyyy hh:mm:ss.SSS"))

                val alarmManager =
                    DoctorApp.getApp().applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val alarmIntent = buildAlarmIntent()
                alarmIntent.putExtra("futureInMillis", alarmTime)
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP, alarmTime,
                    buildAlarmPendingIntent(alarmIntent)
                )
            }
        }
    }
}
