/*
 * Holds a calendar's time zone, status and external id; only the id is readable outside the class.
 */
package com.quadevel.doctor.schedules.domain.model

class CalenderDomainModel(
    private val defaultTimeZone: String,
    private val status: String,
    val externalId: String
)
