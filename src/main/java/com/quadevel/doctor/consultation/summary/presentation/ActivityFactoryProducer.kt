package com.quadevel.doctor.consultation.summary.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Resolves the [ViewModelProvider.Factory] for the [activityViewModels][androidx.fragment.app.activityViewModels]
 * delegate from the fragment's activity's default factory.
 */
class ActivityFactoryProducer(
    private val thisActivityViewModels: Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * Resolved on every call, so it must run while the fragment is attached; requireActivity
     * throws otherwise.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
