/*
 * Immutable screen state whose defaults give the first frame: loader shown, no icon, web view not
 * yet composed.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import androidx.compose.runtime.Immutable

@Immutable
public data class MicroAppHostUiState(
    val toolbarState: ToolbarUiState = ToolbarUiState(),
    val loaderVisible: Boolean = true,
    val iconUrl: String? = null,
    val contextReady: Boolean = false,
)
