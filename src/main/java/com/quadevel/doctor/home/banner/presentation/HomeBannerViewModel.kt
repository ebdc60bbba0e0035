/*
 * Holds the homepage banner carousel state and its timing settings. Both intervals come from
 * optional config in seconds and are converted to milliseconds once, at construction. fetchBanners
 * loads banners through the repository and maps a success into carouselState, which starts as
 * Hidden.
 */
package com.quadevel.doctor.home.banner.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.doctor.home.banner.data.HomeBannerRepository
import com.quadevel.doctor.home.banner.data.HomeBannerResult
import com.quadevel.doctor.home.model.HomeBannerCarouselMapper
import com.quadevel.doctor.home.model.HomeBannerCarouselState
import com.quadevel.doctor.network.model.Config
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeBannerViewModel(
    private val repository: HomeBannerRepository,
    config: Config.HomepageBannerConfig?,
) : ViewModel() {

    /**
     * For example, a rotationIntervalSeconds of 5 gives 5000 ms, while null, 0 or -3 falls back to
     * 4000 ms.
     */
    val rotationIntervalMs: Long =
        config?.rotationIntervalSeconds.toMillisOrDefault(DEFAULT_ROTATION_INTERVAL_MS)

    val interactionPauseMs: Long =
        config?.interactionPauseSeconds.toMillisOrDefault(DEFAULT_INTERACTION_PAUSE_MS)

    private val _carouselState = MutableStateFlow<HomeBannerCarouselState>(HomeBannerCarouselState.Hidden)
    val carouselState: StateFlow<HomeBannerCarouselState> = _carouselState.asStateFlow()

    fun fetchBanners() {
        viewModelScope.launch {
            when (val result = repository.fetchBanners()) {
                is HomeBannerResult.Success -> {
                    _carouselState.value = HomeBannerCarouselMapper.toCarouselState(result.banners)
                }
                is HomeBannerResult.Error -> Unit
            }
        }
    }

    companion object {
        const val DEFAULT_ROTATION_INTERVAL_MS = 4_000L
        const val DEFAULT_INTERACTION_PAUSE_MS = 10_000L

        // Seconds to milliseconds; missing or non-positive values fall back to the default.
        fun Int?.toMillisOrDefault(default: Long): Long =
            this?.takeIf { it > 0 }?.let { it * 1_000L } ?: default
    }
}
