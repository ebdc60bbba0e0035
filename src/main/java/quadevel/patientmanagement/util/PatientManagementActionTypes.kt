/*
 * Defines the patient-management actions as ActionType values. Each of the eight constants
 * overrides resolve() to return itself, so resolving an action yields the same constant with no
 * mapping.
 */
package quadevel.patientmanagement.util

import com.quadevel.androidcommons.action.ActionType

enum class PatientManagementActionTypes : ActionType {
    /**
     * Because this constant has a body, it is an anonymous subclass whose javaClass differs from
     * PatientManagementActionTypes, although name, ordinal and equality behave normally.
     */
    HELP_INTENT_FOR_PMM  {
        override fun resolve(): ActionType {
            return HELP_INTENT_FOR_PMM
        }
    },
    LAUNCH_APPOINTMENT  {
        override fun resolve(): ActionType {
            return LAUNCH_APPOINTMENT
        }
    },
    UNIFIED_HISTORY_INTENT_WITH_PATIENT_ID  {
        override fun resolve(): ActionType {
            return UNIFIED_HISTORY_INTENT_WITH_PATIENT_ID
        }
    },
    APP_PROFILE_INTENT  {
        override fun resolve(): ActionType {
            return APP_PROFILE_INTENT
        }
    },
    USER_INSURANCE_DATA  {
        override fun resolve(): ActionType {
            return USER_INSURANCE_DATA
        }
    },
    FILL_INSURANCE_FORM  {
        override fun resolve(): ActionType {
            return FILL_INSURANCE_FORM
        }
    },
    REDIRECT_TO_PROFILE_TAB  {
        override fun resolve(): ActionType {
            return REDIRECT_TO_PROFILE_TAB
        }
    },
    LAUNCH_LAB_CART_SCREEN  {
        override fun resolve(): ActionType {
            return LAUNCH_LAB_CART_SCREEN
        }
    }
}
