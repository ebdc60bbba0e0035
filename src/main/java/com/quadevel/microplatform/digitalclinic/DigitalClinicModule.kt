package com.quadevel.microplatform.digitalclinic

/**
 * Internal constants, visible only inside this compilation module.
 */
internal const val START_CONSULTATION_SOURCE = "start_consultation_source"
internal const val SUCCESS_MESSAGE = "onSuccess digital_clinic.doctor_team_click"
