package com.quadevel.doctor.consultation.summary.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Resolves the [CreationExtras] for the [activityViewModels][androidx.fragment.app.activityViewModels]
 * delegate.
 *
 * Returns the extras of [extrasProducer] when it is given and yields a value, otherwise the
 * fragment's activity's own extras.
 */
class ActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val thisActivityViewModels: Fragment,
) : () -> CreationExtras {
    /**
     * A producer that returns null also falls back to the activity's extras. requireActivity
     * throws if the fragment is not attached.
     */
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
