/*
 * Argument-free back-click callback, marked immutable so Compose treats it as stable.
 */
package com.quadevel.eprescription.presentation.rest.compose

import androidx.compose.runtime.Immutable

@Immutable
fun interface RestRecommendationBackClick {
    operator fun invoke()
}
