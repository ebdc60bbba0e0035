/*
 * Lazily supplies the host activity's ViewModelStore as a function object, so view models resolved
 * through it are activity-scoped.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class SummaryFragmentActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws if the fragment is not attached.
        return fragment.requireActivity().viewModelStore
    }
}
