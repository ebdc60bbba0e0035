package com.quadevel.nias.plugin

/**
 * Defines the default values of the abTest variables.
 */
data class AbTestDefaultValues(
    val integerVariableDefaults: Map<String?, Int?> = emptyMap(),
    val stringVariableDefaults: Map<String?, String?> = emptyMap(),
    val longVariableDefaults: Map<String?, Long?> = emptyMap(),
    val doubleVariableDefaults: Map<String?, Double?> = emptyMap(),
    val booleanVariableDefaults: Map<String?, Boolean?> = emptyMap()
)
