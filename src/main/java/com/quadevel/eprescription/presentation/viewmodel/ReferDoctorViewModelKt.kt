package com.quadevel.eprescription.presentation.viewmodel

/**
 * Constant representing prefix for a non bintan doctor id
 */
const val NON_BINTAN_DOCTOR_ID_PREFIX = "NGDP-"
/**
 * This holds the same value as NON_BINTAN_DOCTOR_ID_PREFIX.
 */
const val NON_BINTAN_DOCTOR_ID_PREFIX_ONLINE = "NGDP-"
