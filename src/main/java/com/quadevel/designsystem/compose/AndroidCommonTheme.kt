package com.quadevel.designsystem.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.quadevel.designsystem.R

/**
 * Material theme of the apps' Compose screens: the H4D accent as primary colour, light or dark
 * surfaces after [darkTheme] (the system setting unless the caller fixes it).
 */
@Composable
fun AndroidCommonTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val primary = colorResource(id = R.color.accent_hds_accent_color_h4d)
    val colors = if (darkTheme) {
        darkColors(primary = primary, secondary = primary)
    } else {
        lightColors(primary = primary, secondary = primary)
    }
    MaterialTheme(colors = colors, content = content)
}
