/*
 * @Stable lets Compose treat a passed implementation as stable when deciding whether to skip
 * recomposition.
 */
package com.quadevel.location.presentation.ui.map.compose

import androidx.compose.runtime.Stable

@Stable
interface LocationMapActions {
    fun onBackClick()
    fun onSearchClick()
    fun onConfirmClick()
    fun onCurrentLocationClick()
}
