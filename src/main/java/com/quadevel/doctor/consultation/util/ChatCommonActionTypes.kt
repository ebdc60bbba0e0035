/*
 * Three action types shared by the chat screens, where each constant overrides resolve() to return
 * itself, so resolving never turns one action into another.
 */
package com.quadevel.doctor.consultation.util

import com.quadevel.androidcommons.action.ActionType

enum class ChatCommonActionTypes : ActionType {
    GET_CONSULTATION_DETAIL {
        override fun resolve(): ActionType {
            return this
        }
    },
    AGORA_CLOSE_ROOM {
        override fun resolve(): ActionType {
            return this
        }
    },
    SEND_HEART_BEAT {
        override fun resolve(): ActionType {
            return this
        }
    };
}
