package com.quadevel.doctor.consultation.chat.ui.fragment

const val TEMPLATE_KEYBOARD_HEIGHT = "template_keyboard_height"

const val KEY_EXTERNAL_ID = "external_id"

const val IS_HISTORY = "IS_HISTORY"
/**
 * The value's spelling differs from the constant's name. Stored preferences depend on this exact
 * string.
 */
const val KEY_PREFERENCE_TAKEYOVER = "TAKEOVER_PREFRENCE"
const val PD_ERX_CONSULTATION = "pd_erx_consultation"
