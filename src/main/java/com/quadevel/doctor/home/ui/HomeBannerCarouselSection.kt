package com.quadevel.doctor.home.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.quadevel.doctor.home.banner.presentation.HomeBannerViewModel
import com.quadevel.doctor.home.model.HomeBannerCarouselState
import com.quadevel.doctor.home.model.HomeBannerSlide

/** Vertical gap above the banner carousel. */
private val CarouselTopSpacing = 12.dp

/**
 * Thin wrapper that connects [HomeBannerViewModel] to [HomeBannerCarousel].
 *
 * - On resume: fetches banners via the ViewModel.
 * - On pause/dispose: nothing.
 * - When [HomeBannerCarouselState.Hidden]: returns without composing anything (no height reserved).
 * - Forwards tap and surfaced interactions to the caller via the [onSlideTap] and
 *   [onSlideSurfaced] lambdas.
 */
@Composable
fun HomeBannerCarouselSection(
    viewModel: HomeBannerViewModel,
    onSlideTap: (HomeBannerSlide, Int) -> Unit,
    onSlideSurfaced: (HomeBannerSlide, Int) -> Unit,
) {
    // Keyed on Unit, so recomposition never restarts it; fetchBanners runs on each resume,
    // including every return to this screen.
    LifecycleResumeEffect(Unit) {
        viewModel.fetchBanners()
        onPauseOrDispose {
            // ViewModel retains its state; no teardown needed.
        }
    }

    // Each new carouselState value recomposes this section, including switches into or out of
    // Hidden.
    val state by viewModel.carouselState.collectAsState()

    if (state is HomeBannerCarouselState.Hidden) {
        return // Absent from the tree - no height, no placeholder.
    }

    // Both interval values are read from the ViewModel on every recomposition rather than captured
    // once.
    HomeBannerCarousel(
        state = state,
        rotationIntervalMs = viewModel.rotationIntervalMs,
        interactionPauseMs = viewModel.interactionPauseMs,
        onSlideTap = onSlideTap,
        onSlideSurfaced = onSlideSurfaced,
        modifier = Modifier.padding(top = CarouselTopSpacing),
    )
}
