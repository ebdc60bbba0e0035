/*
 * Zero-argument function that returns the host activity's default ViewModel factory, for view
 * models shared across the activity.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

/* Supplies the host activity's default ViewModel factory for activity-scoped view models. */
class MedicineRecommendationFragmentViewModelFactoryProvider(internal val fragment: Fragment) :
    Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException if the fragment is not attached, so call invoke only while
        // it is attached.
        val activity: ComponentActivity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
