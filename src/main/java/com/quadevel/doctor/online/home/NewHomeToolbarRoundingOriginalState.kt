/*
 * Bundles two nullable background drawables and an elevation into one immutable value.
 */
package com.quadevel.doctor.online.home

import android.graphics.drawable.Drawable

data class NewHomeToolbarRoundingOriginalState(
    val toolbarBackground: Drawable?,
    val appBarBackground: Drawable?,
    val elevation: Float
)
