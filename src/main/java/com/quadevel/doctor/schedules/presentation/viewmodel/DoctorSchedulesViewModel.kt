/*
 * Holds the schedules screen's state in two LiveData streams and turns user actions into
 * repository calls. fetchSchedules fills schedulesResult for a time range. prepareDayShifts is
 * separate: it fills dayShifts only from the events it is passed, so fetchSchedules alone never
 * updates it. addShift, requestBreak, deleteEvent and updateEvent each build a request body and
 * run it through submit, which gives each call its own LiveData.
 */
package com.quadevel.doctor.schedules.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.Injection
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.data.remote.model.request.AddShiftRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.DoctorSchedulesRequestBody
import com.quadevel.doctor.schedules.data.remote.model.request.EntityRequest
import com.quadevel.doctor.schedules.data.remote.model.request.EventRequest
import com.quadevel.doctor.schedules.data.remote.model.request.ParticipantRequest
import com.quadevel.doctor.schedules.data.remote.model.request.ShiftRequestBody
import com.quadevel.doctor.schedules.domain.DayShifts
import com.quadevel.doctor.schedules.domain.DoctorSchedulesRepository
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules
import com.quadevel.doctor.schedules.domain.model.Event
import com.quadevel.doctor.schedules.domain.model.TimeRange
import com.quadevel.doctor.schedules.domain.toEventApi
import com.quadevel.doctor.schedules.presentation.ui.DoctorScheduleConstants
import com.quadevel.doctor.schedules.presentation.ui.ShiftRecurrenceRule
import com.quadevel.doctor.schedules.presentation.ui.widget.LocalShift
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone

/**
 * The doctor's schedules screen and its add/edit sheets: loads the week's calendar events, lays
 * them out per day, and adds, changes or cancels shifts through DoctorSchedulesRepository.
 */
class DoctorSchedulesViewModel(
    private val repository: DoctorSchedulesRepository = Injection.provideDoctorSchedulesRepository()
) : ViewModel() {

    /**
     * Shared by every fetch. A newer fetch overwrites the value of an earlier one, and whichever
     * response arrives last wins.
     */
    private val schedulesResult = MutableLiveData<Result<DoctorSchedules>>()
    private val dayShifts = MutableLiveData<List<DayShifts>>()

    fun getSchedulesResult(): LiveData<Result<DoctorSchedules>> = schedulesResult

    fun getDayShifts(): LiveData<List<DayShifts>> = dayShifts

    fun fetchSchedules(doctorId: String, range: TimeRange) {
        // Loading is set synchronously before the coroutine starts, so observers see it at once.
        schedulesResult.value = Result.newLoading()
        val body = DoctorSchedulesRequestBody(
            range.startTime, range.endTime,
            listOf(EntityRequest(doctorId, DoctorScheduleConstants.entityTypeDoctor))
        )
        // viewModelScope runs on the main thread, so the value can be set directly, and the call
        // is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            schedulesResult.value = when (val result = repository.getDoctorSchedules(body)) {
                is Either.Right -> Result.newSuccess(result.value)
                is Either.Left -> Result.newError(result.value)
            }
        }
    }

    /** One row per day of [range], each with that day's shifts in start order, numbered from 1. */
    fun prepareDayShifts(range: TimeRange, events: List<Event>?) {
        val days = ArrayList<DayShifts>()
        var dayStart = range.startTime
        // Builds one row per calendar day from range.startTime. If endTime is not after startTime,
        // the list is empty. Example: a range of seven midnights starting Monday gives seven rows.
        while (dayStart < range.endTime) {
            // Adding one DAY_OF_MONTH in the default time zone keeps days aligned across
            // daylight-saving changes, so a day can be 23 or 25 hours long.
            val dayEnd = Calendar.getInstance().apply {
                timeInMillis = dayStart
                add(Calendar.DAY_OF_MONTH, 1)
            }.timeInMillis
            // An event belongs to the day its start falls in, over [dayStart, dayEnd), so an event
            // starting exactly at midnight goes to the next day. Numbering restarts at 1 each day.
            // Null events give rows with no shifts.
            val shifts = events.orEmpty()
                .filter { it.startTime in dayStart until dayEnd }
                .sortedBy { it.startTime }
                .mapIndexed { index, event -> LocalShift(index + 1, event) }
            days.add(DayShifts(dayStart, shifts))
            dayStart = dayEnd
        }
        // Published once, after every row is built, so observers never see a partial week.
        dayShifts.value = days
    }

    /** Weekly rule on the picked days, until the shift-addition limit after [startDate]. */
    fun recurrenceFromSelectedDays(startDate: Long, daysOfWeek: Set<Int>): String =
        ShiftRecurrenceRule.weeklyRule(daysOfWeek, DateTimeHelper.getUntilDateForShiftAddition(startDate))

    fun addShift(doctorId: String, timeRange: TimeRange, recurrenceRule: String?): LiveData<Result<Nothing>> {
        // Sends the device's current time-zone id with a planned-availability event. The
        // recurrence rule passed in (null for a one-off shift) goes out as given.
        val event = EventRequest(
            DoctorScheduleConstants.actionTypeCreate, timeRange.startTime, timeRange.endTime,
            TimeZone.getDefault().id, DoctorScheduleConstants.eventTypePlannedAvailability, false,
            DoctorScheduleConstants.eventStatusActive, null, null, recurrenceRule, null
        )
        val body = AddShiftRequestBody(
            DoctorScheduleConstants.actionTypeCreate, event,
            listOf(ParticipantRequest(doctorId, DoctorScheduleConstants.entityTypeDoctor, DoctorScheduleConstants.eventStatusActive))
        )
        return submit { repository.createDoctorShift(body) }
    }

    /** Asks for a break (an unplanned-leisure event) over [timeRange] inside the doctor's shift. */
    fun requestBreak(doctorId: String, timeRange: TimeRange): LiveData<Result<Nothing>> {
        // Same shape as addShift but with the unplanned-leisure type and no recurrence rule, so a
        // break is always a single event.
        val event = EventRequest(
            DoctorScheduleConstants.actionTypeCreate, timeRange.startTime, timeRange.endTime,
            TimeZone.getDefault().id, DoctorScheduleConstants.eventTypeUnplannedLeisure, false,
            DoctorScheduleConstants.eventStatusActive, null, null, null, null
        )
        val body = AddShiftRequestBody(
            DoctorScheduleConstants.actionTypeCreate, event,
            listOf(ParticipantRequest(doctorId, DoctorScheduleConstants.entityTypeDoctor, DoctorScheduleConstants.eventStatusActive))
        )
        return submit { repository.createDoctorShift(body) }
    }

    /** Cancels [event] (and, for a recurring one, what [editRangeType] covers) in [calendarId]. */
    fun deleteEvent(calendarId: String, editRangeType: String, event: Event): LiveData<Result<Nothing>> {
        // The caller's Event is changed in place before the request, and it stays changed even if
        // the request fails.
        event.status = DoctorScheduleConstants.eventStatusInactive
        event.recurringEventsEditType = editRangeType
        event.actionType = DoctorScheduleConstants.actionTypeDelete
        // A delete goes out as an update that marks the event inactive and carries the delete
        // action in both the body and the event.
        return submit { repository.deleteDoctorShift(ShiftRequestBody(calendarId, DoctorScheduleConstants.actionTypeDelete, toEventApi(event))) }
    }

    /** Moves [event] to [timeRange] with [recurrenceRule], for what [editRangeType] covers. */
    fun updateEvent(
        calendarId: String, editRangeType: String, timeRange: TimeRange, recurrenceRule: String?, event: Event
    ): LiveData<Result<Nothing>> {
        // Also changes the caller's Event in place. The edit type tells the backend which
        // occurrences of a recurring event the new times apply to.
        event.startTime = timeRange.startTime
        event.endTime = timeRange.endTime
        event.recurrenceRule = recurrenceRule
        event.recurringEventsEditType = editRangeType
        event.actionType = DoctorScheduleConstants.actionTypeUpdate
        return submit { repository.editDoctorShift(ShiftRequestBody(calendarId, DoctorScheduleConstants.actionTypeUpdate, toEventApi(event))) }
    }

    /**
     * Every write goes through this helper. It turns the repository's Either into a Result with no
     * data: success carries null and the Left's error is passed on.
     */
    private fun submit(call: suspend () -> Either<UCError, Boolean>): LiveData<Result<Nothing>> {
        // A new LiveData per call, starting in loading, so concurrent requests never overwrite
        // each other's results.
        val result = MutableLiveData<Result<Nothing>>(Result.newLoading())
        viewModelScope.launch {
            result.value = when (val response = call()) {
                is Either.Right -> Result.newSuccess(null)
                is Either.Left -> Result.newError(response.value)
            }
        }
        return result
    }
}
