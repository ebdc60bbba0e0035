/*
 * Renders a horizontally paged banner carousel from a slides state, with neighbouring slides
 * peeking at the edges and an indicator row below. The pager's current page drives the indicator,
 * the surfaced callback and the auto-advance loop. Starting a drag stores a saved pause deadline,
 * and the auto-advance loop waits for that deadline before each move. Impression reporting and
 * auto-advance run only while the host lifecycle is at least RESUMED. Taps pass through a
 * per-slide debounce before reaching the caller.
 */
package com.quadevel.doctor.home.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.currentStateAsState
import coil.compose.AsyncImage
import com.quadevel.designsystem.compose.atoms.CarouselIndicatorCompose
import com.quadevel.doctor.home.model.HomeBannerCarouselState
import com.quadevel.doctor.home.model.HomeBannerSlide
import kotlinx.coroutines.delay

/**
 * Width-to-height ratio of a slide: a 300dp-wide slide is about 160dp tall (300 / 1.88 ≈ 159.6).
 */
private const val SLIDE_ASPECT_RATIO = 1.88f

private val SlideShape = RoundedCornerShape(8.dp)
private val SlideFallbackBackground = Color(0xFFEEEEEE)

/**
 * Pager content padding on each side, which together with the page spacing below leaves room for
 * adjacent slides to show at the edges.
 */
private val SlideHorizontalPadding = 40.dp
private val SlidePeekSpacing = 12.dp

/**
 * Minimum gap between two accepted taps on the same slide, so a second tap 300 ms after the first
 * is ignored.
 */
private const val TAP_DEBOUNCE_MS = 500L

const val TAG_CAROUSEL = "home_banner_carousel"
const val TAG_INDICATOR = "home_banner_indicator"
/**
 * Each slide's tag is this prefix plus its page index, for example "home_banner_slide_2".
 */
const val TAG_SLIDE_PREFIX = "home_banner_slide_"

/**
 * Horizontal peek carousel with auto-advance, per-view impressions,
 * and tap/pause handling via callbacks.
 *
 * Auto-advance uses `pagerState.isScrollInProgress` + `animateScrollToPage`.
 */
@Composable
fun HomeBannerCarousel(
    state: HomeBannerCarouselState,
    /** Carousel rotation interval. */
    rotationIntervalMs: Long,
    /** Auto-rotation pause after user interaction. */
    interactionPauseMs: Long,
    onSlideTap: (slide: HomeBannerSlide, index: Int) -> Unit,
    onSlideSurfaced: (slide: HomeBannerSlide, index: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Any state other than Slides, or an empty slide list, renders nothing and launches no
    // effects.
    val carousel = state as? HomeBannerCarouselState.Slides ?: return
    val slides = carousel.slides
    if (slides.isEmpty()) return

    val initialPage = rememberSaveable { mutableStateOf(0) }.value
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { slides.size }
    )
    // Epoch-millis deadline for the auto-advance pause, saved across configuration changes. Zero
    // means no pause, because the current time is always past it.
    val pauseUntilMs = rememberSaveable { mutableLongStateOf(0L) }

    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()

    // Impressions and auto-advance only run while the host is RESUMED.
    val lifecycleIsResumed =
        LocalLifecycleOwner.current.lifecycle.currentStateAsState().value
            .isAtLeast(Lifecycle.State.RESUMED)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .testTag(TAG_CAROUSEL),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = SlideHorizontalPadding),
            pageSpacing = SlidePeekSpacing
        ) { page ->
            SlideCreative(
                slide = slides[page],
                index = page,
                onSlideTap = onSlideTap
            )
        }

        // Reading currentPage here makes the indicator recompose whenever the pager settles on
        // another page.
        CarouselIndicator(
            slideCount = slides.size,
            currentIndex = pagerState.currentPage
        )
    }

    // Interaction-pause detector: on-drag start, compute pause-until.
    LaunchedEffect(isDragged) {
        if (isDragged) {
            // Each drag start pushes the deadline forward: a drag at t=10,000 with a 5,000 ms
            // pause holds auto-advance until t=15,000. A drag ending leaves the deadline
            // unchanged.
            pauseUntilMs.longValue = System.currentTimeMillis() + interactionPauseMs
        }
    }

    // Per-view impression. Fires when the committed page changes or the host
    // becomes resumed.
    LaunchedEffect(pagerState.currentPage, lifecycleIsResumed) {
        if (lifecycleIsResumed) {
            // Because the effect is also keyed on lifecycleIsResumed, returning to RESUMED reports
            // the current slide again even if the page did not change.
            onSlideSurfaced(slides[pagerState.currentPage], pagerState.currentPage)
        }
    }

    // Auto-advance only while the host is RESUMED and there is more than one slide.
    if (slides.size > 1 && lifecycleIsResumed) {
        // Leaving RESUMED removes this effect from composition and cancels the loop. On return, a
        // fresh loop waits a full interval before its first advance.
        LaunchedEffect(lifecycleIsResumed, slides.size, rotationIntervalMs) {
            while (true) {
                delay(rotationIntervalMs)
                // Respect pause window.
                awaitPauseWindow { pauseUntilMs.longValue }
                // Don't fight a user drag.
                if (!pagerState.isScrollInProgress) {
                    // Wraps from the last slide to the first: with 3 slides, page 2 advances to (2
                    // + 1) % 3 = 0.
                    val next = (pagerState.currentPage + 1) % slides.size
                    // Suspends until the animation completes, so the next interval is counted from
                    // when the slide lands.
                    pagerState.animateScrollToPage(next)
                }
            }
        }
    }
}

/** Suspends until the time (epoch millis) returned by [pausedUntil] has passed. */
suspend fun awaitPauseWindow(pausedUntil: () -> Long) {
    // A zero or negative remainder returns at once. For example, a deadline of 15,000 checked at
    // 12,000 delays 3,000 ms.
    val remaining = pausedUntil() - System.currentTimeMillis()
    if (remaining > 0) delay(remaining)
}

/**
 * Draws one slide as a rounded, cropped image over a grey fallback. The tap timestamp is
 * remembered per slide composition, so debouncing applies per page rather than across the whole
 * carousel.
 */
@Composable
private fun SlideCreative(
    slide: HomeBannerSlide,
    index: Int,
    onSlideTap: (HomeBannerSlide, Int) -> Unit
) {
    // Render only the image, no text overlay.
    val lastTapMs = remember { mutableLongStateOf(0L) }
    var slideModifier = Modifier
        .fillMaxWidth()
        .aspectRatio(SLIDE_ASPECT_RATIO)
        .clip(SlideShape)
        .background(SlideFallbackBackground)
        .testTag(TAG_SLIDE_PREFIX + index)

    // Debounce repeated taps.
    slideModifier = slideModifier.clickable {
        val now = System.currentTimeMillis()
        // The first tap always passes, since the stored timestamp starts at 0.
        if (now - lastTapMs.longValue >= TAP_DEBOUNCE_MS) {
            lastTapMs.longValue = now
            onSlideTap(slide, index)
        }
    }

    Box(
        modifier = slideModifier,
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            model = slide.imageUrl,
            contentDescription = slide.bannerName,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(SLIDE_ASPECT_RATIO),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Shows the design-system indicator only when there are at least two slides, passing the pager's
 * current page as the highlighted position.
 */
@Composable
private fun CarouselIndicator(
    slideCount: Int,
    currentIndex: Int
) {
    if (slideCount > 1) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(TAG_INDICATOR),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Delegate to the design-system Compose atom.
            CarouselIndicatorCompose(
                count = slideCount,
                currentPosition = currentIndex,
                false
            )
        }
    }
}
