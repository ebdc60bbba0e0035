/*
 * Holds one doctor's profile as read from JSON through Gson's SerializedName keys, and derives
 * display text from it. Most text comes from the nested doctorProfileSections, through its
 * experience, specialities, places of practice, educations and licenses, while the price comes
 * from the first doctor package. Getters recompute their strings on every read and keep no cache.
 * toPrescriptionIssuer reuses fullName and formattedDoctorSpeciality. A private expanded flag
 * starts false and is flipped by toggleCollapsedState and read by isExpandedViewCard.
 */
package com.quadevel.doctor.consultation.data.model.network

import android.content.Context
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.PrescriptionIssuer
import java.util.Calendar
import java.util.Collections
import java.util.Locale

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * for this class.
 */
class Doctor(
    @SerializedName("capabilities")
    var capabilities: List<String>? = null,

    @SerializedName("schedule")
    var schedules: List<Schedules>? = null,

    @SerializedName("doctor_packages")
    var doctorPackages: List<DoctorPackages>? = null,

    @SerializedName("testimonials")
    var testimonials: List<Testimonials>? = null,

    @SerializedName("email_addresses")
    var emailAddresses: List<String>? = null,

    @SerializedName("phone_numbers")
    var phoneNumbers: List<String>? = null,

    @SerializedName("date_of_birth")
    var dateOfBirth: String? = null,

    @SerializedName("doctor_profile_sections")
    var doctorProfileSections: DoctorProfile? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("display_order")
    var displayOrder: Int = 0,

    @SerializedName("first_name")
    var firstName: String? = null,

    @SerializedName("last_name")
    var lastName: String? = null,

    @SerializedName("image_url")
    var imageUrl: String? = null,

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null,

    @SerializedName("externalId")
    var externalId: String? = null,

    @SerializedName("pre_salutation")
    var preSalutation: String? = null,

    @SerializedName("post_salutation")
    var postSalutation: String? = null,

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("doctor_current_availability_status")
    var doctorCurrentAvailabilityStatus: String? = null,

    @SerializedName("visual_cues")
    var visualCues: List<VisualCue>? = null
) {

    /**
     * @param context used to resolve the experience resources
     * @return String the doctor's experience in years formatted with [R.string.experience_format],
     * or null when no experience is listed
     */
    fun getFormattedDoctorExperience(context: Context): String? {
        // Only the first experience entry is used, and its start year and month are parsed with
        // Integer.parseInt, which throws NumberFormatException on non-numeric text.
        val experienceList = doctorProfileSections?.experience
        var value: String? = null
        if (experienceList != null && experienceList.isNotEmpty()) {
            var startYearInt: Int
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            var startMonthInt: Int

            var startYear = experienceList[0].startYear
            startYearInt = if (startYear != null) Integer.parseInt(startYear) else 0

            var jobYearExperience = currentYear - startYearInt

            var startMonth = experienceList[0].startMonth
            startMonthInt = if (startMonth != null) Integer.parseInt(startMonth) else 0
            val resources = context.resources
            val years: String
            // Example: a start year five years before the current one with start month "3" gives
            // 5, then 6. A start year equal to or after the current year gives a difference of
            // zero or less, which is shown as 1 year.
            if (jobYearExperience > 0) {
                // A started month counts as an additional year
                if (startMonthInt > 0) {
                    jobYearExperience++
                }
                years = resources.getQuantityString(R.plurals.years_format, jobYearExperience, jobYearExperience)
            } else {
                years = resources.getQuantityString(R.plurals.years_format, 1, 1)
            }
            // The pluralised years text gets one trailing space appended when it is non-empty, and
            // the result fills the single argument of experience_format.
            value = context.getString(R.string.experience_format, String.format(Locale.US, "%s%s", years, if (years.isNotEmpty()) " " else ""))
        }

        return value
    }

    val formattedDoctorSpeciality: String?
        get() {
            val specialities = doctorProfileSections?.specialities
            var value: String? = null

            if (specialities != null && specialities.isNotEmpty()) {
                val sb = StringBuilder("")
                // i counts the separators still to write, so three specialities A, B, C give "A,
                // B, C" with no trailing comma.
                var i = specialities.size - 1

                for (speciality: Speciality in specialities) {
                    sb.append(speciality.name)
                    if (i > 0) {
                        sb.append(", ")
                        --i
                    }
                }

                value = sb.toString()
            }
            return value
        }

    val formattedDoctorPlaceOfPractice: String?
        get() {
            val placeOfPractice = doctorProfileSections?.placeOfPractice

            var value: String? = null

            // An empty list gives "" here, not null, while a missing list gives null.
            if (placeOfPractice != null) {

                val sb = StringBuilder("")
                var i = 0
                val len = placeOfPractice.size - 1

                for (practice: DoctorProfile.PlaceOfPractice in placeOfPractice) {
                    sb.append("\u2022 ")
                    sb.append(practice.place)
                    sb.append(' ')
                    sb.append(practice.locality)
                    sb.append(", ")
                    sb.append(practice.city)
                    ++i
                    // At most three places are shown. The break comes before the newline, so five
                    // places give three bullet lines with no trailing newline.
                    if (i == 3) {
                        break
                    }

                    if (i <= len) {
                        sb.append('\n')
                    }
                }

                value = sb.toString()
            }
            return value
        }

    val doctorFirstPlaceOfPractice: String?
        get() {
            val placeOfPractice = doctorProfileSections?.placeOfPractice
            val practice = placeOfPractice?.let {
                val sb = StringBuilder("")
                // Only the first entry is appended. An empty
                // list gives "" and a null list gives null.
                for (place in placeOfPractice) {
                    sb.run {
                        append(place.place)
                        append(" ")
                        append(place.locality)
                        append(", ")
                        append(place.city)
                    }
                    break
                }
                sb.toString()
            }
            return practice
        }

    // Unlike getFormattedDoctorExperience, this ignores the start month and passes negative
    // differences through. A start in the current year gives 1, and a missing or empty experience
    // list gives 0.
    val doctorExperience: Int
        get() {
            val experienceList = doctorProfileSections?.experience
            var startYearInt = 0

            if (experienceList != null && experienceList.isNotEmpty()) {
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val startYear = experienceList[0].startYear
                startYearInt = if (startYear != null) Integer.parseInt(startYear) else 0

                val jobYearExperience = currentYear - startYearInt
                return if (jobYearExperience != 0) jobYearExperience else 1

            }
            return 0
        }

    val formattedPlaceOfEducation: String?
        get() {
            val educations = doctorProfileSections?.educations

            var value: String? = null

            if (educations != null) {
                // toMutableList makes a new list, so the sort below does not reorder the profile's
                // own educations.
                val list = educations.toMutableList()
                val sortedList: List<Education> = sortEducation(list)

                val sb = StringBuilder("")
                var i = 0
                val len = sortedList.size - 1

                for (education in sortedList) {
                    sb.append("\u2022 ")
                    sb.append(education.universityName)
                    sb.append(", ")
                    sb.append(education.completedYear)
                    ++i
                    // As with places of practice, this caps the output at three bullet lines,
                    // newest first, with no trailing newline.
                    if (i == 3) {
                        break
                    }

                    if (i <= len) {
                        sb.append('\n')
                    }
                }
                value = sb.toString()
            }
            return value
        }

    // Newest education first
    private fun sortEducation(list: MutableList<Education>): List<Education> {
        // The comparator orders oldest first, and the reverse turns that into newest first.
        Collections.sort(list, CustomEducationYearComparator())
        list.reverse()
        return list
    }

    val formattedPrice: String
        get() = if (price == 0) "FREE" else CurrencyFormatter.format("Rp", price.toString().toFloat().toLong())

    val price: Int
        get() {
            // Gives 0 when the package list is null or empty.
            return doctorPackages?.firstOrNull()?.price ?: 0
        }

    val fullName: String
        get() {
            // Each non-empty part is followed by a space, so "Dr.", "A", "B" gives "Dr. A B " with
            // a trailing space, and no parts gives "".
            val sb = StringBuilder("")
            if (!TextUtils.isEmpty(preSalutation)) {
                sb.append(preSalutation).append(" ")
            }
            if (!TextUtils.isEmpty(firstName)) {
                sb.append(firstName).append(" ")
            }
            if (!TextUtils.isEmpty(lastName)) {
                sb.append(lastName).append(" ")
            }
            if (!TextUtils.isEmpty(postSalutation)) {
                sb.append(postSalutation).append(" ")
            }
            return sb.toString()
        }

    fun toPrescriptionIssuer(): PrescriptionIssuer {
        return PrescriptionIssuer().apply {
            name = fullName
            speciality = formattedDoctorSpeciality
            val licenseList = doctorProfileSections?.license
            // Only the first license's sip is copied. When there is none, sipNumber keeps whatever
            // value PrescriptionIssuer starts with.
            if (licenseList != null && licenseList.isNotEmpty() && licenseList[0] != null) {
                sipNumber = licenseList[0].sip
            }
        }
    }

    inner class CustomEducationYearComparator : Comparator<Education> {
        override fun compare(e1: Education, e2: Education): Int {
            // Years and months are compared as strings, and null counts as "", which sorts before
            // any non-empty value. Equal years fall back to comparing months.
            val yearResult = (e1.completedYear ?: "").compareTo(e2.completedYear ?: "")
            return if (yearResult == 0) {
                (e1.completedMonth ?: "").compareTo(e2.completedMonth ?: "")
            } else {
                yearResult
            }
        }
    }

    // This is per-instance card state, changed only through toggleCollapsedState.
    private var isExpanded = false

    fun toggleCollapsedState() {
        isExpanded = !isExpanded
    }

    fun isExpandedViewCard() = isExpanded
}
