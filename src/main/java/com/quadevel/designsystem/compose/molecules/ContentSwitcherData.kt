/*
 * Mutable title and drawable resource id describing a single content switcher entry.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes

data class ContentSwitcherData(
    var title: String,
    @DrawableRes var icon: Int
)
