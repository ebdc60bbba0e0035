/*
 * Turns dosage-unit codes into display labels using the dosageUnits list held by the
 * PrescriptionConfig singleton, picking each unit's label for the device's country code and
 * falling back to its "default" label. getDosageFormMedicine filters that list by the allowed
 * codes through resolveUnitDisplay, or returns every unit's label through
 * loadDosageFormsFromConfig when no codes are given; localizeUnit converts a single unit string.
 * Config is read again on each call, so results depend on it having been loaded first. Missing
 * config and unmatched codes are reported through TransporterInstance.logGenericEvent rather than
 * thrown.
 */
package com.quadevel.eprescription.util

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import java.util.Locale

/**
 * Resolves localized dosage-form labels from the prescription compose configuration.
 */
internal object PrescriptionConfigHelper {

    /**
     * These two constants are passed as the first two arguments of every log call in this object.
     */
    private const val SCREEN_NAME = "PrescriptionConfigHelper"
    private const val FEATURE = "FEATURE_PRESCRIPTION_CONFIG"

    /**
     * Builds localized dosage-form spinner labels from [allowedDosages] codes
     * matched against config dosage units. Falls back to full config list
     * when [allowedDosages] is null or empty.
     */
    @GeneratedAliasExcludeFromTestCoverage
    fun getDosageFormMedicine(allowedDosages: List<String>?): List<String?>? {
        if (allowedDosages.isNullOrEmpty()) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicine: allowedDosages null/empty — reading full dosage_units from config",
                LogLevel.WARN
            )
            return loadDosageFormsFromConfig()
        }
        val config = PrescriptionConfig.getInstance().composeConfigInfo?.prescriptionComposeConfiguration
        val dosageUnitsConfig = config?.dosageUnits ?: emptyList()
        // An empty config is logged but not returned early: each code then resolves to "" and is
        // logged as dropped below, giving an empty list.
        if (dosageUnitsConfig.isEmpty()) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicine: dosageUnitsConfig is EMPTY — PrescriptionComposeConfiguration not loaded or setComposeConfig never called. allowedDosages=$allowedDosages",
                LogLevel.ERROR
            )
        }
        val name = mutableListOf<String>()
        // Labels come out in allowedDosages order, and a code listed twice yields its label twice.
        allowedDosages.forEach { dosageCode ->
            val display = resolveUnitDisplay(dosageCode, dosageUnitsConfig)
            // A null result means the unit matched but has no display names; it is skipped silently
            if (display != null) {
                // resolveUnitDisplay returns "" only when no config unit matched, so this branch
                // tells an unknown code apart from a matched one.
                if (display.isNotEmpty()) {
                    name.add(display)
                } else {
                    TransporterInstance.logGenericEvent(
                        SCREEN_NAME, FEATURE,
                        "getDosageFormMedicine: no config match for allowedDosage value='$dosageCode' — dropped from spinner list",
                        LogLevel.WARN
                    )
                }
            }
        }
        if (name.isEmpty() && allowedDosages.isNotEmpty()) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicine: spinner will be EMPTY — none of ${allowedDosages.size} allowedDosages matched any config entry. allowedDosages=$allowedDosages, configSize=${dosageUnitsConfig.size}",
                LogLevel.ERROR
            )
        }
        return name
    }

    /**
     * Returns all dosage unit labels from config (no allowedDosages filter).
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun loadDosageFormsFromConfig(): List<String?> {
        val composeConfigInfo = PrescriptionConfig.getInstance().composeConfigInfo
        val prescriptionComposeConfiguration = composeConfigInfo?.prescriptionComposeConfiguration

        // These checks tell apart a missing config object from one that exists without a parsed
        // prescription configuration; in both cases the list below ends up empty.
        if (composeConfigInfo == null) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicineFromConfig: composeConfigInfo is NULL — PrescriptionConfig.init() background task has not completed or was never called",
                LogLevel.ERROR
            )
        } else if (prescriptionComposeConfiguration == null) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicineFromConfig: prescriptionComposeConfiguration is NULL — raw JSON parse failed or setComposeConfig was never called",
                LogLevel.ERROR
            )
        }

        val dosageUnitsConfig: List<PrescriptionComposeConfiguration.Unit> =
            prescriptionComposeConfiguration?.dosageUnits ?: emptyList()

        if (dosageUnitsConfig.isEmpty()) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicineFromConfig: dosageUnits list is EMPTY — spinner will have no items. configNull=${prescriptionComposeConfiguration == null}",
                LogLevel.ERROR
            )
        } else {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "getDosageFormMedicineFromConfig: dosageUnits loaded from config, count=${dosageUnitsConfig.size}",
                LogLevel.DEBUG
            )
        }

        val result = mutableListOf<String?>()
        // The default locale's country, lowercased, is the key into each unit's displayName map;
        // for a locale with country "ID" the key is "id".
        val countryCode = Locale.getDefault().country.lowercase()

        dosageUnitsConfig.forEach { unit ->
            val displayNames = unit.displayName
            // Adds one entry per config unit, in config order; a unit with no displayName map, or
            // with neither the country key nor "default", adds null.
            result.add(
                if (displayNames != null && displayNames.containsKey(countryCode))
                    displayNames[countryCode]
                else
                    displayNames?.get("default")
            )
        }
        return result
    }

    /**
     * Resolves a single [unitValue] to localized display text using config list.
     * Returns empty string if no match found.
     */
    private fun resolveUnitDisplay(unitValue: String, config: List<PrescriptionComposeConfiguration.Unit>): String? {
        // Example: displayName {"id":"X","default":"Y"} resolves to "X" when the country is ID and
        // to "Y" for any other country.
        val countryCode = Locale.getDefault().country.lowercase()
        // forEach is inline, so the return inside it leaves resolveUnitDisplay at the first unit
        // whose value matches case-insensitively.
        config.forEach { unit ->
            if (unitValue.equals(unit.value, ignoreCase = true)) {
                val displayNames = unit.displayName
                return if (displayNames != null && displayNames.containsKey(countryCode))
                    displayNames[countryCode]
                else
                    displayNames?.get("default")
            }
        }
        return ""
    }

    /**
     * Maps a [unit] value to localized display text.
     * Handles both value-keyed and displayName-keyed resolution.
     */
    @GeneratedAliasExcludeFromTestCoverage
    @JvmStatic
    fun localizeUnit(unit: String?): String? {
        // Null, empty or whitespace-only input is returned unchanged without reading config.
        if (unit.isNullOrBlank()) return unit
        return try {
            val config = PrescriptionConfig.getInstance().composeConfigInfo?.prescriptionComposeConfiguration
            val dosageUnitsConfig: List<PrescriptionComposeConfiguration.Unit> = config?.dosageUnits ?: emptyList()
            val countryCode = Locale.getDefault().country.lowercase()

            var result: String? = null
            for (unitFromConfig in dosageUnitsConfig) {
                val displayNames = unitFromConfig.displayName
                // For each config unit, a match on value is checked before a match on a display
                // name, and the loop stops at the first unit that matches either way, so config
                // order decides between them.
                if (unit.equals(unitFromConfig.value, ignoreCase = true)) {
                    result = if (displayNames != null && displayNames.containsKey(countryCode))
                        displayNames[countryCode]
                    else
                        displayNames?.get("default")
                    break
                }
                else if (displayNames != null && displayNames.containsValue(unit)) {
                    result = unit
                    break
                }
            }

            // result is still null both when nothing matched and when the matched unit has no
            // usable display name; both cases log and fall back to the raw unit.
            if (result == null) {
                TransporterInstance.logGenericEvent(
                    SCREEN_NAME, FEATURE,
                    "mapUnitToLocalizedDisplay: no config match for unit='$unit' — returning raw value. configSize=${dosageUnitsConfig.size}",
                    LogLevel.WARN
                )
            }
            result ?: unit
        } catch (e: Throwable) {
            TransporterInstance.logGenericEvent(
                SCREEN_NAME, FEATURE,
                "mapUnitToLocalizedDisplay: exception for unit='$unit' — ${e.message}",
                LogLevel.ERROR
            )
            unit
        }
    }
}
