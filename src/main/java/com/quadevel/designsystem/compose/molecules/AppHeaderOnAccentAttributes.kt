/*
 * Holds a header's title, optional subtitle, background color, trailing icons, line limits and
 * callbacks; the title and both callbacks have no defaults.
 */
package com.quadevel.designsystem.compose.molecules

import com.quadevel.designsystem.R

data class AppHeaderOnAccentAttributes(
    var title: String,
    var subtitle: String? = null,
    var backgroundColor: Int = R.color.Neutral_Primary_50,
    var trailingIcons: List<Int> = listOf(),
    var maxTitleLines: Int = 2,
    var maxSubTitleLines: Int = 2,
    var onBackClick: () -> Unit,
    var onTrailingIconClick: (Int) -> Unit,
)
