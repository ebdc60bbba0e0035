/*
 * Holds one composable lambda that draws the shared try-again text as a button label inside a row
 * scope.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quadevel.androidcommons.R

/**
 * As an object property, the lambda is built once, and every caller shares that same instance.
 */
object ComposableSingletonsLabTestReferralContentKt {
  // Content of the retry button
  val tryAgainButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_try_again))
  }
}
