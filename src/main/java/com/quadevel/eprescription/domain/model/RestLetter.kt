/*
 * Holds a rest letter: the patient, a diagnosis code, revise details, and a start day stored both
 * as epoch millis and as an optional local date string, plus a day count. The derived getters go
 * through RestDates. The Local properties resolve a start string and add noOfDays to get the end
 * string. The millis getters parse those strings back as Jakarta days. The display functions work
 * in a zone the caller picks.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.util.RestDates
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class RestLetter : RecommendationContent {
    var startDate: Long = 0
    var startDateLocal: String? = null
    var noOfDays = 0
    var patientName: String? = null
    var diagnosisCode: DiagnosisCode? = null
    var reviseVersion = 0
    var createdAt: Long = 0
    var reviseReason: String? = null
    var consultationId: String? = null
    var reviseFeatureEnabled = true
    var maxReviseNoteTime: String? = null

    constructor()

    // The given letter is not copied.
    constructor(letter: RestLetter?)

    /**
     * Each access builds a new letter that copies only the two start fields and noOfDays, so every
     * other field keeps its default.
     */
    val newRestLetter: RestLetter
        get() {
            val restLetter = RestLetter()
            restLetter.startDate = startDate
            restLetter.startDateLocal = startDateLocal
            restLetter.noOfDays = noOfDays
            return restLetter
        }

    val resolvedStartDateLocal: String?
        get() = RestDates.resolveLocalDate(startDateLocal, startDate)

    val resolvedEndDateLocal: String?
        get() {
            // Either null returns null here, and so does resolvedEndDate. Otherwise the end is the
            // parsed start with noOfDays added in the Jakarta zone.
            val startLocal = resolvedStartDateLocal ?: return null
            val startMillis = RestDates.parseJakartaDay(startLocal) ?: return null
            val endMillis = RestDates.addDaysMillis(startMillis, noOfDays, RestDates.getJakartaTimeZone())
            return RestDates.formatDate(endMillis, RestDates.getJakartaTimeZone())
        }

    val resolvedStartDate: Long
        get() = if (startDateLocal != null) {
            startDate
        } else resolvedStartDateLocal?.let { RestDates.parseJakartaDay(it) } ?: startDate

    val resolvedEndDate: Long?
        get() = resolvedEndDateLocal?.let { RestDates.parseJakartaDay(it) }

    /**
     * The zone defaults to the device zone, so the result can differ from the Jakarta-based
     * getters.
     */
    fun displayStartMillis(timeZone: TimeZone = TimeZone.getDefault()): Long? {
        return RestDates.resolveLocalDateMillis(startDateLocal, startDate, timeZone)
    }

    fun displayEndMillis(timeZone: TimeZone = TimeZone.getDefault()): Long? {
        val startMillis = displayStartMillis(timeZone) ?: return null
        return RestDates.addDaysMillis(startMillis, noOfDays, timeZone)
    }

    /**
     * The revise reason, consultation id, revise flag and note time are left untouched. Leaving
     * startDateLocal out clears any earlier local date.
     */
    fun setRestLetter(
        patientName: String?,
        startDate: Long,
        noOfDays: Int,
        diagnosisCode: DiagnosisCode?,
        reviseVersion: Int,
        createdAt: Long,
        startDateLocal: String? = null
    ) {
        this.patientName = patientName
        this.startDate = startDate
        this.startDateLocal = startDateLocal
        this.noOfDays = noOfDays
        this.diagnosisCode = diagnosisCode
        this.reviseVersion = reviseVersion
        this.createdAt = createdAt
    }

    fun setStartDate(startDate: Long, timeZone: TimeZone = TimeZone.getDefault()) {
        // The instant is formatted as a day in the given zone. That day is stored as millis parsed
        // in the Jakarta zone, so an instant near midnight can land on a different day. If parsing
        // fails, the raw input is kept.
        val local = RestDates.formatDate(startDate, timeZone)
        startDateLocal = local
        this.startDate = RestDates.parseJakartaDay(local) ?: startDate
    }

    fun isValid(currentDate: Calendar): Boolean {
        // This needs a patient name, at least one day, and a start instant not earlier than
        // currentDate.
        return patientName != null && !startDateCalender.before(currentDate.time) && noOfDays > 0
    }

    val startDateCalender: Date
        get() = Date(if (startDateLocal != null) displayStartMillis() ?: startDate else startDate)
}
