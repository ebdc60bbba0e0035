/*
 * Bundles the theme colour, optional preset values, a weight limit and optional callbacks for a
 * weight-logging bottom sheet into one immutable value.
 */
package com.quadevel.androidcommons.logweight.view

import androidx.compose.ui.graphics.Color
import com.quadevel.androidcommons.arch.UCError

/**
 * Every field but themeColor has a default, so only themeColor must be passed.
 */
data class WeightLoggingBottomSheetParams(
    val themeColor: Color?,
    val predefinedWeight: String? = null,
    val showButtonLoader: Boolean = false,
    val patientId: String = "",
    val externalId: String? = null,
    val initialWeight: String? = null,
    val weightLimit: Double? = null,
    val limitCrossedListener: (() -> Unit)? = null,
    val onSaveClick: ((String) -> Unit)? = null,
    val onBottomSheetDismiss: (() -> Unit)? = null,
    val onApiSuccess: (() -> Unit)? = null,
    val onApiFailure: ((UCError) -> Unit)? = null,
)
