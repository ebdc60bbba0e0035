/*
 * Keys identifying requests that platform code sends to MicroAppPlatform.config, as IntentFactory
 * does with APP_HOME_INTENT through executeSync. Each constant implements ActionType by overriding
 * resolve to return itself, so resolving any key yields that same key and never maps it to another
 * constant. The enum carries no data or parameters; any payload travels alongside the key in the
 * call that uses it, such as the null argument IntentFactory passes.
 */
package com.quadevel.microplatform.deeplink

import com.quadevel.androidcommons.action.ActionType

enum class MicroPlatformActionTypes : ActionType {
    /**
     * IntentFactory casts the result returned for this key to an Intent and puts it at the bottom
     * of deep-link task stacks.
     */
    APP_HOME_INTENT {
        override fun resolve(): ActionType {
            return this
        }
    },
    /**
     * Each key below follows the same pattern: its resolve body returns the constant itself, and
     * the constant carries no other fields.
     */
    FETCH_DIGITAL_CLINIC_MICRO_APP_CONFIG {
        override fun resolve(): ActionType {
            return this
        }
    },
    GET_DIGITAL_CLINIC_MICRO_APP_SOURCE_URL {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_DOCTOR_TEAM_WEB_VIEW {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_FAQ_WEB_VIEW {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_WEBVIEW_HEIGHT {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_ADD_PHOTO {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_PROGRESS_DETAIL {
        override fun resolve(): ActionType {
            return this
        }
    },
    CHAT_DOCTOR {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_DC_FEEDBACK_MICRO_APP_SOURCE_URL {
        override fun resolve(): ActionType {
            return this
        }
    },
    TRACK_DC_TREATMENT_REVIEW_EVENT {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_FORM_MODULE_CONFIG {
        override fun resolve(): ActionType {
            return this
        }
    },
    GET_FAMILY_CARE_MICRO_APP_SOURCE_URL {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_FAMILY_CARE_PERMISSIONS {
        override fun resolve(): ActionType {
            return this
        }
    },
    REDEEM_LAB_BENEFIT {
        override fun resolve(): ActionType {
            return this
        }
    },
    RESCHEDULE_OR_CANCEL_LAB_ORDER {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_WEIGHT_DETAIL_MICRO_APP {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_ASSESSMENT_FORM {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_WEIGHT_LOG_CONFIG {
        override fun resolve(): ActionType {
            return this
        }
    },
    TRACK_WEIGHT_LOG_SAVE_CLICK {
        override fun resolve(): ActionType {
            return this
        }
    },
    /**
     * The RETRY_ keys are distinct constants from their LAUNCH_ counterparts, so resolving one
     * never yields the other, and code that matches on keys must list each one separately.
     */
    RETRY_LAUNCH_WEIGHT_DETAIL_MICRO_APP {
        override fun resolve(): ActionType {
            return this
        }
    },
    RETRY_LAUNCH_ASSESSMENT_FORM {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_DOCTOR_PLATFORM_EARN {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_DOCTOR_PLATFORM_LEARN {
        override fun resolve(): ActionType {
            return this
        }
    },
    FETCH_DOCTOR_PLATFORM_POINTS {
        override fun resolve(): ActionType {
            return this
        }
    },
    GET_DOCTOR_PROFILE {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_INJECTION_LOG_SHEET {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_INJECTION_DETAIL {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_PEN_GUIDE {
        override fun resolve(): ActionType {
            return this
        }
    },
    LAUNCH_INJECTION_HISTORY {
        override fun resolve(): ActionType {
            return this
        }
    },
    /**
     * A key added after this one should follow the same override pattern and resolve to itself,
     * like every constant above.
     */
    SEND_CARE_ROOM_AUTO_MESSAGE {
        override fun resolve(): ActionType {
            return this
        }
    }
}
