/*
 * Lists the action types the prescription module uses; each constant's resolve() returns the
 * constant itself, so none of them maps onto another action type.
 */
package com.quadevel.eprescription

import com.quadevel.androidcommons.action.ActionType

enum class PrescriptionActionTypes : ActionType {
    PREFERRED_PHARMACY_LIST {
        override fun resolve(): ActionType = this
    },
    PRODUCT_DETAIL_INTENT {
        override fun resolve(): ActionType = this
    },
    MINI_CONSULTATION_CD_TO_PD {
        override fun resolve(): ActionType = this
    },
    GET_DIGITAL_CLINIC_CONFIGURATION {
        override fun resolve(): ActionType = this
    },
    LAUNCH_CONSULTATION_WAITING_SCREEN {
        override fun resolve(): ActionType = this
    }
}
