/*
 * Groups the toolbar, app bar and toolbar content backgrounds with an elevation value as one
 * immutable snapshot.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.graphics.drawable.Drawable

internal data class ToolbarRoundingOriginalState(
    val toolbarBackground: Drawable?,
    val appBarBackground: Drawable?,
    val toolbarContentBackground: Drawable?,
    val elevation: Float
)
