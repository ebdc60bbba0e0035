/*
 * Lets the ViewModel provider build a HomeBannerViewModel with its repository and optional banner
 * config.
 */
package com.quadevel.doctor.home.banner.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.doctor.home.banner.data.HomeBannerRepository
import com.quadevel.doctor.network.model.Config

class HomeBannerViewModelFactory(
    private val repository: HomeBannerRepository,
    private val bannerConfig: Config.HomepageBannerConfig?,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts HomeBannerViewModel or any supertype of it and throws IllegalArgumentException
        // otherwise, which keeps the unchecked cast below valid.
        require(modelClass.isAssignableFrom(HomeBannerViewModel::class.java)) {
            "Unknown ViewModel class: ${modelClass.name}"
        }
        return HomeBannerViewModel(repository, bannerConfig) as T
    }
}
