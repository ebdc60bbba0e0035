/*
 * Holds a single empty composable lambda and hands it out through a getter.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.compose.runtime.Composable

internal object ComposableSingletonsAidaAssessmentOngoingDialogKt {
  // Empty composable content.
  private val lambda: @Composable () -> Unit = {}

  public fun getLambda(): @Composable () -> Unit = lambda
}
