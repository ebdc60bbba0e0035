/*
 * Exposes the e-prescription configuration resolved under the key eprescription_configuration;
 * both getters return null until configResolver is assigned.
 */
package com.quadevel.eprescription

import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.eprescription.model.Disclaimer
import com.quadevel.eprescription.model.EPrescriptionConfiguration

object EPrescriptionConfig {
    var configResolver: ConfigResolver? = null

    /**
     * Also null when the resolver finds no configuration.
     */
    fun getDisclaimer(): Disclaimer? {
        return getConfiguration()?.disclaimer
    }

    fun getConfiguration(): EPrescriptionConfiguration? {
        return configResolver?.resolveConfig(
            "eprescription_configuration",
            EPrescriptionConfiguration::class.java
        )
    }
}
