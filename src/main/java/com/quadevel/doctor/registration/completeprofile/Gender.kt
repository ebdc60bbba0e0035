package com.quadevel.doctor.registration.completeprofile

/**
 * The genders the form offers, with the value the backend takes for each.
 */
enum class Gender(val apiValue: String) {
    MALE("male"),
    FEMALE("female");

    companion object {
        /** Null for a missing or unknown value; matching ignores case. */
        @JvmStatic
        fun fromApiValue(value: String?): Gender? = values().firstOrNull { it.apiValue.equals(value, ignoreCase = true) }
    }
}
