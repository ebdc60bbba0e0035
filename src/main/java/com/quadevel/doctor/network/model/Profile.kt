/*
 * Holds a doctor's profile as read from JSON by Gson, with nested classes for priced packages,
 * education and practice sections, testimonials, a weekly schedule of time slots and keyed
 * attributes. Gson fills each field from the key named in its @SerializedName annotation and
 * descends into the nested classes the same way. Every field is a mutable var, and nothing here
 * checks or links one field to another. The is-prefixed getters at the end turn the stored flags,
 * including the nullable ones, into plain Booleans.
 */
package com.quadevel.doctor.network.model

import androidx.annotation.StringDef
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * Every field starts as null, false or 0. Gson runs this no-argument constructor, so a key missing
 * from the JSON leaves that default in place.
 */
@StabilityInferred(parameters = 0)
class Profile {
    @SerializedName("pre_salutation")
    var preSalutation: String? = null

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("post_salutation")
    var postSalutation: String? = null

    @SerializedName("external_id")
    var externalId: String? = null

    @SerializedName("date_of_birth")
    var dateOfBirth: String? = null

    @SerializedName("phone_numbers")
    var phoneNumbers: List<String>? = null

    @SerializedName("email_addresses")
    var emailAddresses: List<String>? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("categories")
    var categories: List<String>? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    @SerializedName("deep_link")
    var deepLinkUrl: String? = null

    @SerializedName("nik")
    var nik: String? = null

    /**
     * The same DoctorPackages type serves both this list and the single bestDoctorPackages below,
     * and nothing here ties the two together.
     */
    @SerializedName("doctor_packages")
    var doctorPackages: List<DoctorPackages>? = null

    @SerializedName("doctor_profile_sections")
    var doctorProfileSections: DoctorProfileSections? = null

    @SerializedName("testimonials")
    var testimonials: List<Testimonials>? = null

    /**
     * The JSON key is the singular "schedule", while the property name is plural.
     */
    @SerializedName("schedule")
    var schedules: List<Schedule>? = null

    /**
     * Held as a free string: the Status constants below name four known values, but nothing here
     * limits this field to them.
     */
    @SerializedName("status")
    var status: String? = null

    @SerializedName("attributes")
    var attributes: List<Attributes>? = null

    @SerializedName("gender")
    var gender: String? = null

    /**
     * A non-null Kotlin Boolean is a primitive field, and Gson does not write a JSON null into a
     * primitive field, so an explicit null leaves false here.
     */
    @SerializedName("followup_enabled")
    var followUpEnabled: Boolean = false

    @SerializedName("referral_enabled")
    var referralEnabled: Boolean = false

    @SerializedName("private_practice")
    var privatePractice: Boolean = false

    @SerializedName("display_order")
    var displayOrder = 0

    @SerializedName("capabilities")
    var capabilities: List<String>? = null

    @SerializedName("best_doctor_package")
    var bestDoctorPackages: DoctorPackages? = null

    @SerializedName("doctor_status")
    var doctorStatus: String? = null

    @SerializedName("ai_consent")
    var aiConsent: String? = null

    @SerializedName("consultation_types")
    var consultationTypes: List<String>? = null

    /**
     * Unlike the primitive flags above, this nullable field becomes null on an explicit JSON null
     * despite its false default, so it should be read through a getter that compares with true.
     */
    @SerializedName("ai_document_generation_consent")
    var aiDocumentGenerationConsent: Boolean? = false

    @SerializedName("continuous_care_enabled")
    var continuousCareEnabled: Boolean? = false

    @SerializedName("aida_treatment_recommendation_enabled")
    var aidaTreatmentRecommendationEnabled: Boolean? = false

    @SerializedName("is_suspended")
    var suspended: Boolean? = false

    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(Status.PENDING, Status.ACTIVE, Status.INACTIVE, Status.BLOCKED)
    annotation class Status {
        companion object {
            const val PENDING = "pending"
            const val ACTIVE = "active"
            const val INACTIVE = "inactive"
            const val BLOCKED = "blocked"
        }
    }

    @StabilityInferred(parameters = 0)
    class DoctorPackages {
        @SerializedName("price")
        var price = 0

        /**
         * A number paired with the unit string in timeUnit; maxTimeValue and maxTimeUnit form the
         * same kind of pair for the upper bound. Both numbers default to 0.0 when absent.
         */
        @SerializedName("time_value")
        var timeValue = 0.0

        @SerializedName("time_unit")
        var timeUnit: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("external_id")
        var externalId: String? = null

        /**
         * The package's named pricing entry, with its own strategy string and capability list.
         */
        @SerializedName("pricing_package")
        var pricingPackage: PricingPackage? = null

        @SerializedName("max_time_value")
        var maxTimeValue = 0.0

        @SerializedName("max_time_unit")
        var maxTimeUnit: String? = null

        @SerializedName("capabilities")
        var capabilities: List<String>? = null

        @StabilityInferred(parameters = 0)
        class PricingPackage {
            @SerializedName("name")
            var name: String? = null

            @SerializedName("pricing_strategy")
            var pricingStrategy: String? = null

            @SerializedName("capabilities")
            var capabilities: List<String>? = null
        }
    }

    @StabilityInferred(parameters = 0)
    class DoctorProfileSections {
        @SerializedName("education")
        var education: List<Education>? = null

        @SerializedName("experience")
        var experience: List<Experience>? = null

        @SerializedName("place_of_practice")
        var placeOfPractice: List<PlaceOfPractice>? = null

        @SerializedName("speciality")
        var speciality: List<Speciality>? = null

        @StabilityInferred(parameters = 0)
        class Education {
            @SerializedName("completed_month")
            var completedMonth: String? = null

            @SerializedName("completed_year")
            var completedYear: String? = null

            @SerializedName("university_name")
            var universityName: String? = null
        }

        @StabilityInferred(parameters = 0)
        class Experience {
            @SerializedName("start_month")
            var startMonth: String? = null

            @SerializedName("start_year")
            var startYear: String? = null
        }

        @StabilityInferred(parameters = 0)
        class PlaceOfPractice {
            @SerializedName("city")
            var city: String? = null

            @SerializedName("locality")
            var locality: String? = null

            @SerializedName("place")
            var place: String? = null
        }

        @StabilityInferred(parameters = 0)
        class Speciality {
            @SerializedName("name")
            var name: String? = null

            @SerializedName("identifier")
            var identifier: String? = null

            @SerializedName("title")
            var title: String? = null

            /**
             * Prints three lines, for example "name: A,\ntitle: B,\nidentifier: C"; a null field
             * prints as "null".
             */
            override fun toString(): String {
                return "name: $name,\ntitle: $title,\nidentifier: $identifier"
            }
        }
    }

    @StabilityInferred(parameters = 0)
    class Testimonials {
        @SerializedName("attribute")
        var attribute: String? = null

        @SerializedName("value")
        var value: String? = null

        @SerializedName("scale")
        var scale: String? = null

        @SerializedName("display_order")
        var displayOrder = 0

        @SerializedName("comments")
        var comments: String? = null
    }

    @StabilityInferred(parameters = 0)
    class Schedule(
        @field:SerializedName("day_of_week")
        var dayOfWeek: String?,
        @field:SerializedName("time_slots")
        var timeSlots: List<TimeSlots>?
    ) {
        @StabilityInferred(parameters = 0)
        class TimeSlots {
            @SerializedName("end_time")
            var endTime: EndTime? = null

            @SerializedName("start_time")
            var startTime: StartTime? = null

            @SerializedName("active")
            var active = false

            @SerializedName("event_type")
            var eventType: String? = null
            /**
             * Returns the active flag unchanged.
             */
            val isActive: Boolean
                get() = active

            /**
             * Has no annotations and relies on Gson matching the field names to the JSON keys
             * "hour" and "minute", the same keys that StartTime names explicitly.
             */
            @StabilityInferred(parameters = 0)
            class EndTime {
                var hour = 0
                var minute = 0
            }

            @StabilityInferred(parameters = 0)
            class StartTime {
                @SerializedName("hour")
                var hour = 0

                @SerializedName("minute")
                var minute = 0

                /**
                 * Hour 9 and minute 5 give " Hour 9 Min 5", with a leading space and no zero
                 * padding on the minute.
                 */
                override fun toString(): String {
                    return " Hour $hour Min $minute"
                }
            }
        }
    }

    @StabilityInferred(parameters = 0)
    class Attributes {
        @SerializedName("attribute_key")
        var attributeKey: String? = null

        @SerializedName("attribute_value")
        var attributeValue: String? = null

        @SerializedName("language")
        var language: String? = null
    }

    /**
     * This getter and the next two return primitive flags that are already non-null, so each one
     * passes its value through unchanged.
     */
    val isFollowUpEnabled: Boolean
        get() {
            return followUpEnabled
        }

    val isReferralEnabled: Boolean
        get() {
            return referralEnabled
        }

    val isPrivatePractice: Boolean
        get() {
            return privatePractice
        }

    /**
     * Comparing true with the nullable field gives false for both null and false, so a missing or
     * null is_suspended counts as not suspended.
     */
    val isSuspended: Boolean
        get() {
            return true == suspended
        }

    val isAidaTreatmentRecommendationEnabled: Boolean
        get() = aidaTreatmentRecommendationEnabled == true

    /**
     * Same result as comparing with true: null falls through the elvis operator to false.
     */
    val isContinuosCareEnabled: Boolean
        get() {
            return continuousCareEnabled?.let { it } ?: false
        }
}
