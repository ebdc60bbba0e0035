/*
 * Builds the host ViewModel with the given Injection, which the default factory cannot pass as a
 * constructor argument.
 */
package com.quadevel.microplatform.runtime.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadevel.microplatform.Injection

/**
 * Factory for [MicroAppHostViewModel] that creates it with the given [injection].
 */
internal class MicroAppHostViewModelFactory(private val injection: Injection) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MicroAppHostViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MicroAppHostViewModel(injection) as T
        }
        // Any other ViewModel class requested through this factory fails at once.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
