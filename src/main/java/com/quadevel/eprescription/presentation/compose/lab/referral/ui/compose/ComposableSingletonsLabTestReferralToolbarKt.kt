/*
 * Holds one composable lambda that draws a back-arrow icon with a fixed tint, meant for a
 * toolbar's navigation slot.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.quadevel.androidcommons.R

/**
 * The icon passes a null content description, so screen readers get no label from the icon itself.
 */
object ComposableSingletonsLabTestReferralToolbarKt {
  // Back arrow shown as the toolbar's navigation icon
  val backNavigationIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_back_black),
        contentDescription = null,
        tint = colorResource(R.color.color_333333),
    )
  }
}
