/*
 * Fills a ComposeView with HomeVerificationBanner, giving Java callers a static entry point with
 * an optional Runnable click.
 */
package com.quadevel.doctor.home.ui

import androidx.compose.ui.platform.ComposeView
import com.quadevel.doctor.home.model.HomeBannerState

object HomeVerificationBannerHelper {

    @JvmStatic
    fun bindVerificationBanner(
        composeView: ComposeView,
        state: HomeBannerState,
        testTag: String?,
        onClick: Runnable?,
    ) {
        // Each call replaces earlier content; a null onClick makes taps do nothing.
        composeView.setContent {
            HomeVerificationBanner(
                state,
                testTag,
            ) { onClick?.run() }
        }
    }
}
