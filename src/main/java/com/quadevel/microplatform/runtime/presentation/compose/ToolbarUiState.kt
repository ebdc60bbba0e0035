/*
 * Holds immutable toolbar display state; by default the toolbar is visible, the action icon is
 * hidden, and colors, title and action data are null.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The action icon can come from a URL or a resource id.
 */
@Immutable
data class ToolbarUiState(
    val title: String? = null,
    val subtitle: String = "",
    val titleColor: Color? = null,
    val subtitleColor: Color? = null,
    val backgroundColor: Color? = null,
    val backButtonColor: Color? = null,
    val visible: Boolean = true,
    val actionIconUrl: String? = null,
    val actionIconResId: Int? = null,
    val actionIconTintColor: Color? = null,
    val actionIconVisible: Boolean = false,
    val actionLabelText: String? = null,
    val actionText: String? = null
)
