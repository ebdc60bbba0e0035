/*
 * Declares a fixed set of named constants identifying fragment destinations; it has no behavior of
 * its own.
 */
package com.quadevel.androidcommons.fragment

enum class TCNavigationFragment {
    TC_HOME_FRAGMENT,
    DOCTOR_SEARCH_FRAGMENT,
    CAROUSAL_FRAGMENT,
    CATEGORY_DOCTOR_LIST_FRAGMENT,
    HOSPITAL_LIST_FRAGMENT,
    HOSPITAL_DOCTORS_LIST_FRAGMENT,
    GENERIC_CATEGORY_FRAGMENT
}
