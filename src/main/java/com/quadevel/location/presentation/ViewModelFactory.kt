/*
 * Builds LocationViewModel instances from the repository and config given to the constructor, and
 * rejects any other requested class.
 */
package com.quadevel.location.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.location.HDLocationConfig
import com.quadevel.location.domain.IHDLocationRepository
import com.quadevel.location.presentation.viewmodels.LocationViewModel

/**
 * Factory for creating LocationViewModel instances.
 * This factory provides a single source of dependencies for LocationViewModel.
 */
class ViewModelFactory(
    private val locationRepository: IHDLocationRepository, private val hdLocationConfig: HDLocationConfig
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes of LocationViewModel, such as ViewModel itself,
        // and each call builds a new instance.
        if (modelClass.isAssignableFrom(LocationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST") return LocationViewModel(locationRepository, hdLocationConfig) as T
        }
        // Any unrelated class fails with IllegalArgumentException.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
