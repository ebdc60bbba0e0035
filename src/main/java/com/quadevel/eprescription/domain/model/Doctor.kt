/*
 * Doctor holds one doctor's profile data and derives display text from it: years of experience,
 * places of practice, specialities, education and a full name, plus a PrescriptionIssuer built
 * from those. Every derived getter reads doctorProfileSections again on each call and caches
 * nothing, so changes to the profile show up on the next read. Experience counts from the start
 * year of the first experience entry to the current calendar year. The only UI state is
 * isExpandedViewCard, which toggleCollapsedState flips.
 */
package com.quadevel.eprescription.domain.model

import android.content.Context
import android.text.TextUtils

import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisAttributes
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.util.DoctorUtils
import com.quadevel.eprescription.util.consultationMode

import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class Doctor(
    val capabilities: List<String>? = null,
    var doctorProfileSections: DoctorProfile? = null,
    val status: String? = null,
    var firstName: String? = null,
    val lastName: String? = null,
    val imageUrl: String? = null,
    val thumbnailUrl: String? = null,
    val preSalutation: String? = null,
    val postSalutation: String? = null,
    var id: String? = null,
    var aiConsent: Boolean? = false,
    var attributes: List<DiagnosisAttributes>? = null,
    var slug: String? = null,
    var viewType: DoctorViewTypes = DoctorViewTypes.BINTAN_DOCTOR_VIEW
) : RecommendationContent() {
    var doctorCurrentAvailabilityStatus: String? = null
        private set

    /**
     * Expanded or collapsed state of the card; toggleCollapsedState is the only method here that
     * changes it.
     */
    var isExpandedViewCard: Boolean = false

    /**
     * Sorts the list in place by completedYear, then completedMonth, in ascending order, and then
     * reverses it so the newest entry comes first. Equal entries also swap places. The list passed
     * in is changed, so callers should pass a copy.
     */
    private fun sortEducation(educations: MutableList<Education>): MutableList<Education> {
        Collections.sort(educations, CustomEducationYearComparator())
        Collections.reverse(educations)
        return educations
    }

    val doctorConsultationCapability: String
        get() = capabilities.consultationMode()

    /**
     * Counts the years since the first experience entry began. Example: start year Y, current year
     * Y+5 and start month 3 give 6, while start month 0 gives 5. A start in the current year gives
     * 1. A start year later than the current year falls through and returns the negative
     * difference. No experience list, or an empty one, gives 0.
     */
    val doctorExperience: Int
        get() {
            if (doctorProfileSections?.experience != null) {
                if (doctorProfileSections?.experience?.isEmpty() == true) {
                    return 0
                }
                val doctorExperienceInYears: Int
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)

                // The !! throws if the first entry or its startYear or startMonth is null, so
                // every entry is expected to have both.
                val startYearOfDoctor =
                    doctorProfileSections?.experience?.get(0)?.startYear!!.toInt()
                val startMonthOfDoctor =
                    doctorProfileSections?.experience?.get(0)?.startMonth!!.toInt()

                doctorExperienceInYears = currentYear - startYearOfDoctor
                if (doctorExperienceInYears > 0) {
                    if (startMonthOfDoctor > 0) {
                        return doctorExperienceInYears + 1
                    }
                } else if (doctorExperienceInYears == 0) {
                    return 1
                }
                return doctorExperienceInYears
            }
            return 0
        }

    /**
     * Uses the same arithmetic as doctorExperience and feeds the count to the years_format plural.
     * Here any difference of zero or less uses 1. The result is null when there is no experience
     * list, when the list is empty, or when context is null.
     */
    fun getFormattedDoctorExperience(context: Context?): String? {
        if (doctorProfileSections?.experience != null && !doctorProfileSections?.experience!!.isEmpty()) {
            val doctorExperienceInYears: Int
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

            val startYearOfDoctor =
                doctorProfileSections!!.experience!![0]?.startYear!!.toInt()
            val startMonthOfDoctor =
                doctorProfileSections!!.experience!![0]?.startMonth!!.toInt()
            doctorExperienceInYears = currentYear - startYearOfDoctor

            val yearPluralText =
                if (doctorExperienceInYears > 0) {
                    if (startMonthOfDoctor > 0) {
                        context?.resources?.getQuantityString(
                            R.plurals.years_format,
                            doctorExperienceInYears + 1, doctorExperienceInYears + 1
                        ) ?: ""
                    } else {
                        context?.resources?.getQuantityString(
                            R.plurals.years_format,
                            doctorExperienceInYears,
                            doctorExperienceInYears
                        ) ?: ""
                    }
                } else {
                    context?.resources?.getQuantityString(
                        R.plurals.years_format,
                        1, 1
                    ) ?: ""
                }
            // The trailing space is added only after non-empty plural text, so a null context or
            // missing resources leaves no stray space inside experience_format.
            return context?.getString(
                R.string.experience_format,
                String.format(
                    Locale.US,
                    "%s%s",
                    yearPluralText,
                    if (!TextUtils.isEmpty(yearPluralText)) " " else ""
                )
            )
        }
        return null
    }

    /**
     * Builds bullet lines of "• place locality, city" for at most three places. A null entry or
     * field is appended as the text "null". An empty list gives "" and a missing list gives null.
     */
    val formattedDoctorPlaceOfPractice: String?
        get() {
            if (doctorProfileSections?.placeOfPractice != null) {
                val placeOfPractice = StringBuilder()
                placeOfPractice.append("")
                // size is the last index, and a newline follows an entry only when another entry
                // comes after it. Example: with two places, index 0 gets a newline (1 <= 1) and
                // index 1 does not. The break at the third entry comes before the newline check,
                // so the output never ends with a newline.
                val size: Int? = doctorProfileSections?.placeOfPractice?.size?.minus(1)
                // Lists at most three places
                for ((index, item) in doctorProfileSections?.placeOfPractice.orEmpty().withIndex()) {
                    placeOfPractice.append("\u2022")
                        .append(" ")
                        .append(item?.place)
                        .append(" ")
                        .append(item?.locality)
                        .append(",")
                        .append(" ")
                        .append(item?.city)
                    if (index + 1 == 3) {
                        break
                    }
                    if (size != null) {
                        if (index + 1 <= size) {
                            placeOfPractice.append('\n')
                        }
                    }
                }
                return placeOfPractice.toString()
            }
            return null
        }

    /**
     * If any speciality name matches "Haloskin" ignoring case, the signature name from DoctorUtils
     * is returned in place of the list. Otherwise the names are joined with ", " and a null name
     * becomes empty. A null or empty list gives null.
     */
    val formattedDoctorSpeciality: String?
        get() {
            val stringBuilder = StringBuilder("")
            if (doctorProfileSections?.specialities != null && doctorProfileSections?.specialities?.size != 0) {
                if (doctorProfileSections?.specialities?.isNotEmpty() == true) {
                    for (item in doctorProfileSections?.specialities!!) {
                        if (item?.name.equals("Haloskin", ignoreCase = true)) {
                            return DoctorUtils.getSignatureName()
                        }
                    }
                }
                val size: Int? = doctorProfileSections?.specialities?.size?.minus(1)
                doctorProfileSections?.specialities!!.forEachIndexed { index, item ->
                    stringBuilder
                        .append(item?.name ?: "")
                        .append(
                            if (size != null) {
                                // The separator is left out after the last index, so "A, B, C" has
                                // no trailing comma.
                                if (index + 1 <= size) ", " else ""
                            } else {
                                ""
                            }
                        )
                }
                return stringBuilder.toString()
            }
            return null
        }

    /**
     * Sorts a copy of the educations newest first and lists at most three as "• university, year"
     * lines. The newline rule works as it does for places of practice. A missing list gives null.
     */
    val formattedPlaceOfEducation: String?
        get() {
            if (doctorProfileSections?.educations != null) {
                val formattedPlaceOfEducation = StringBuilder()
                formattedPlaceOfEducation.append("")
                val size: Int? = doctorProfileSections?.educations?.size?.minus(1)

                // toMutableList keeps sortEducation from reordering the profile's own list.
                val sortEducation = sortEducation(doctorProfileSections?.educations!!.toMutableList())
                // Lists at most three educations, latest first
                for ((index, item) in sortEducation.withIndex()) {
                    formattedPlaceOfEducation.append("\u2022").append(" ")
                        .append(item.universityName)
                        .append(",").append(" ").append(item.completedYear)
                    if (index + 1 == 3) {
                        break
                    }
                    if (size != null) {
                        if (index + 1 <= size) {
                            formattedPlaceOfEducation.append('\n')
                        }
                    }
                }
                return formattedPlaceOfEducation.toString()
            }
            return null
        }

    /**
     * Joins speciality names with ", " in the same way as formattedDoctorSpeciality, but with no
     * name check, and a null name is appended as "null". A null or empty list gives null.
     */
    val formattedSipNumber: String?
        get() {
            val stringBuilder = StringBuilder("")
            if (doctorProfileSections?.specialities != null && doctorProfileSections?.specialities?.size != 0) {
                val size: Int? = doctorProfileSections?.specialities?.size?.minus(1)
                doctorProfileSections?.specialities!!.forEachIndexed { index, item ->
                    stringBuilder
                        .append(item?.name)
                        .append(
                            if (size != null) {
                                if (index + 1 <= size) ", " else ""
                            } else {
                                ""
                            }
                        )
                }
                return stringBuilder.toString()
            }
            return null
        }

    /**
     * Appends each non-empty part followed by a space, so any non-empty result ends with a space.
     * Example: pre "dr", first "A", no last or post gives "dr A ". All parts empty gives "".
     */
    val fullName: String
        get() {
            val fullName = StringBuilder()
            fullName.append("")
            if (!TextUtils.isEmpty(preSalutation)) {
                fullName.append(preSalutation).append(" ")
            }
            if (!TextUtils.isEmpty(firstName)) {
                fullName.append(firstName).append(" ")
            }
            if (!TextUtils.isEmpty(lastName)) {
                fullName.append(lastName).append(" ")
            }
            // The if without braces covers the whole chain, so the space is added only when
            // postSalutation is present.
            if (!TextUtils.isEmpty(postSalutation)) fullName.append(postSalutation)
                .append(" ")
            return fullName.toString()
        }

    /**
     * Copies fullName and formattedDoctorSpeciality. The !! requires doctorProfileSections and its
     * license list to be non-null, or the call throws. sipNumber is set only when the first
     * license entry exists, and comes from its sip.
     */
    fun toPrescriptionIssuer(): PrescriptionIssuer {
        val prescriptionIssuer = PrescriptionIssuer()
        prescriptionIssuer.name = fullName
        prescriptionIssuer.speciality = formattedDoctorSpeciality
        if (!doctorProfileSections?.license?.isEmpty()!! && doctorProfileSections?.license?.get(0) != null) {
            prescriptionIssuer.sipNumber =
                doctorProfileSections?.license?.get(0)?.sip
        }
        return prescriptionIssuer
    }

    /**
     * Flips the expand state in place, so two calls restore the original value.
     */
    fun toggleCollapsedState() {
        isExpandedViewCard = !isExpandedViewCard
    }

    /**
     * Orders by completedYear and falls back to completedMonth only when the years compare equal.
     * sortEducation reverses this ascending order to put the newest entry first.
     */
    inner class CustomEducationYearComparator :
        Comparator<Education> {
        override fun compare(e1: Education, e2: Education): Int {
            val educationYearComparison = e1.completedYear.compareTo(
                e2.completedYear
            )
            return if (educationYearComparison == 0) {
                e1.completedMonth.compareTo(e2.completedMonth)
            } else educationYearComparison
        }
    }
}
