package com.quadevel.androidcommons.inAppUpdate

/**
 * What the flexible update sheet shows: the message resolved once by the view model.
 */
internal data class InAppUpdateFlexUiState(val flexMessage: String)
