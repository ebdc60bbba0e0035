/*
 * Action types for doctor-side chat features such as NSFW image inference and consent, past
 * patient history, active patients, templates and practitioner lookup. As with the common chat
 * actions, each constant overrides resolve() to return itself, so a resolved action is always the
 * same enum value.
 */
package com.quadevel.doctor.consultation.util

import com.quadevel.androidcommons.action.ActionType

/**
 * A when used as an expression over this enum must name all nine constants or add an else branch,
 * so adding a constant breaks such callers until they handle it.
 */
enum class ChatDoctorActionTypes : ActionType {
    GET_NSFW_INFERENCE {
        override fun resolve(): ActionType {
            return this
        }
    },
    DO_NSFW_INFERENCE {
        override fun resolve(): ActionType {
            return this
        }
    },
    NSFW_MARK_CONSENT {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_PAST_PATIENT_HISTORY_DETAIL {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_PAST_PATIENT_HISTORY_LIST {
        override fun resolve(): ActionType {
            return this
        }
    },
    ACTIVE_PATIENTS_LIST {
        override fun resolve(): ActionType {
            return this
        }
    },
    ADD_TEMPLATE {
        override fun resolve(): ActionType {
            return this
        }
    },
    GET_IS_PRACTITIONER {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_PRACTITIONER_LIST {
        override fun resolve(): ActionType {
            return this
        }
    };
}
