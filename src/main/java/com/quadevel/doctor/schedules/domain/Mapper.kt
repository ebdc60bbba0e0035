package com.quadevel.doctor.schedules.domain

import com.quadevel.doctor.schedules.data.remote.model.response.CalendarApi
import com.quadevel.doctor.schedules.data.remote.model.response.DoctorSchedulesApi
import com.quadevel.doctor.schedules.data.remote.model.response.EventApi
import com.quadevel.doctor.schedules.data.remote.model.response.ParticipantApi
import com.quadevel.doctor.schedules.domain.model.CalenderDomainModel
import com.quadevel.doctor.schedules.domain.model.DoctorSchedules
import com.quadevel.doctor.schedules.domain.model.Event
import com.quadevel.doctor.schedules.domain.model.Participant

/**
 * Returns null for an empty input list; otherwise only the first element is read and any later
 * entries are ignored. A missing calendar gives a null calendar while events are still converted,
 * e.g. one entry with no calendar and two events gives DoctorSchedules(null, [e1, e2]).
 */
internal fun toDoctorSchedules(schedulesApi: List<DoctorSchedulesApi>): DoctorSchedules? {
    val schedule: MutableList<Event> = ArrayList()
    return if (!schedulesApi.isEmpty()) {
        val calendar = schedulesApi[0].calendar?.let { toCalenderDomainModel(it) }
        schedulesApi[0].events.forEach {
            schedule.add(toEvent(it))
        }
        DoctorSchedules(
            calendar,
            schedule
        )
    } else {
        null
    }
}

internal fun toCalenderDomainModel(doctorSchedules: CalendarApi): CalenderDomainModel {
    return CalenderDomainModel(
        doctorSchedules.defaultTimeZone,
        doctorSchedules.status,
        doctorSchedules.externalId
    )
}

/**
 * The mapping is positional, following the Event constructor's parameter order, so reordering
 * either side would silently swap values that share a type. A null participant list arrives here
 * as an empty list.
 */
internal fun toEvent(event: EventApi): Event {
    return Event(
        event.actionType,
        event.createdBy,
        event.createdAt,
        event.createdTimeZone,
        event.description,
        event.endTime,
        event.externalId,
        event.fullDay,
        event.parentEventId,
        toParticipantList(event.participants),
        event.recurrenceRule,
        event.recurringEventsEditType,
        event.requestId,
        event.requestStatus,
        event.shiftId,
        event.startTime,
        event.status,
        event.title,
        event.type,
        event.updatedAt,
        event.updatedBy
    )
}

internal fun toParticipant(participant: ParticipantApi): Participant {
    return Participant(
        participant.entityId,
        participant.entityType,
        participant.participantRequired,
        participant.rsvp
    )
}

/**
 * Mirrors toEvent; a null participants list on the domain event becomes an empty list in the API
 * model, so a round trip does not keep null.
 */
internal fun toEventApi(event: Event): EventApi {
    return EventApi(
        event.actionType,
        event.createdBy,
        event.createdAt,
        event.createdTimeZone,
        event.description,
        event.endTime,
        event.externalId,
        event.fullDay,
        event.parentEventId,
        toParticipantApiList(event.participants),
        event.recurrenceRule,
        event.recurringEventsEditType,
        event.requestId,
        event.requestStatus,
        event.shiftId,
        event.startTime,
        event.status,
        event.title,
        event.type,
        event.updatedAt,
        event.updatedBy
    )
}

/**
 * Null input yields an empty list rather than null, and element order is preserved.
 */
internal fun toParticipantApiList(participants: List<Participant>?): List<ParticipantApi> {
    val listOfParticipantApi: MutableList<ParticipantApi> = ArrayList()
    participants?.forEach {
        listOfParticipantApi.add(toParticipantApi(it))
    }
    return listOfParticipantApi
}

internal fun toParticipantApi(participant: Participant): ParticipantApi {
    return ParticipantApi(
        participant.entityId,
        participant.entityType,
        participant.participantRequired,
        participant.rsvp
    )
}

/**
 * Applies the same null-to-empty rule and order preservation as toParticipantApiList, in the
 * opposite direction.
 */
internal fun toParticipantList(participants: List<ParticipantApi>?): List<Participant> {
    val listOfParticipant: MutableList<Participant> = ArrayList()
    participants?.forEach {
        listOfParticipant.add(toParticipant(it))
    }
    return listOfParticipant
}
