/*
 * Holds a radio button's vertical alignment, which is centred unless set otherwise.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically

data class RadioButtonAttributesData(var buttonAlignment: Alignment.Vertical = CenterVertically)
