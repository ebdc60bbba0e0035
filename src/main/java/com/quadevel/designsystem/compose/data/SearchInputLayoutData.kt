package com.quadevel.designsystem.compose.data

/**
 * [SearchInputLayoutData] is the data class used to add more properties to the SearchInputLayout.
 *
 * @property isWhiteRoundedBackgroundRequired boolean to set the white rounded background to the search bar
 * @property isBackButtonSearchLayoutRequired boolean to set back arrow icon to search box
 * @property elevation value of elevation
 */
data class SearchInputLayoutData(
        val isWhiteRoundedBackgroundRequired: Boolean? = false,
        val isBackButtonSearchLayoutRequired: Boolean? = false,
        val elevation: Float? = null
)
