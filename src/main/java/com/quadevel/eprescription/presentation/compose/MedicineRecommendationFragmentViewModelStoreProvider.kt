/*
 * Zero-argument function that returns the host activity's ViewModelStore, so view models obtained
 * through it share the activity's scope.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

/* Supplies the host activity's ViewModelStore for activity-scoped view models. */
class MedicineRecommendationFragmentViewModelStoreProvider(internal val fragment: Fragment) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // requireActivity throws when the fragment is detached.
        val activity: ComponentActivity = fragment.requireActivity()
        return activity.viewModelStore
    }
}
