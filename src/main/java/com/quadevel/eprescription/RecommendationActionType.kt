/*
 * Defines two recommendation screen actions; each constant resolves to itself, so no mapping to
 * another ActionType takes place.
 */
package com.quadevel.eprescription

import com.quadevel.androidcommons.action.ActionType

enum class RecommendationActionType: ActionType {

    REVISE_ALERT_SCREEN {
        override fun resolve(): ActionType {
            return this
        }
    },

    CONSULTATION_DETAIL_SCREEN {
        override fun resolve(): ActionType {
            return this
        }
    };

    abstract override fun resolve(): ActionType
}
