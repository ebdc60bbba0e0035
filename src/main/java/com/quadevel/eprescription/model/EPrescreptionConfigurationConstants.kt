/*
 * Holds the string key eprescription_configuration as a compile-time constant.
 */
package com.quadevel.eprescription.model

object EPrescreptionConfigurationConstants {
    const val EPRESCRIPTION_CONFIGURATION = "eprescription_configuration"
}
