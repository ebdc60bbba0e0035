/*
 * Describes one label: its text, size and type, whether it shows a background and icon, and
 * optional colors, semantics strings, width and overflow.
 */
package com.quadevel.designsystem.compose.data

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.LabelSize
import com.quadevel.designsystem.compose.atoms.LabelType

/**
 * Corner radius is a dimension resource id, defaulting to the medium border radius; text is
 * clipped unless overflow is set, and imageSrc is required even when imageRequired is false.
 */
data class LabelAttributes (
    val backgroundRequired : Boolean,
    val imageRequired : Boolean,
    @DrawableRes val imageSrc : Int,
    val text : String,
    val labelSize: LabelSize,
    val labelType : LabelType,
    @DimenRes val roundedRadius: Int = R.dimen.hds_border_radius_medium,
    val backgroundColor : Color? = null,
    val iconColor : Color? = null,
    val textColor : Color? = null,
    val textSemantics: String? = null,
    val labelSemantics: String? = null,
    val width: Dp? = null,
    val overflow: TextOverflow = TextOverflow.Clip,
)
