/*
 * Holds one compile-time key string naming the assessment configuration entry.
 */
package com.quadevel.assessment.util

class ConfigConstant { companion object { const val ASSESSMENT_CONFIGURATION = "assessment_configuration" } }
