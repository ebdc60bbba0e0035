/*
 * Gives the doctor search screens one view holder for either ActivityDoctorSearchBinding or
 * ActivityDoctorReferSearchBinding, taking each view from the first binding and falling back to
 * the second.
 */
package com.quadevel.eprescription.presentation.search.bindAdapter

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.databinding.ActivityDoctorReferSearchBinding
import com.quadevel.eprescription.databinding.ActivityDoctorSearchBinding

internal class DoctorSearchBindAdapter(
    activityDoctorSearchBinding: ActivityDoctorSearchBinding?,
    activityDoctorReferSearchBinding: ActivityDoctorReferSearchBinding?
) {
    internal val root: ConstraintLayout?
    internal val rvSpeciality: RecyclerView?
    internal val doctorSearchToolbar: Toolbar?
    internal val rvDoctors: RecyclerView?
    internal val searchContainer: DoctorSearchBarBindAdapter

    init {
        // The nested search bar adapter is built from each binding's searchContainer, so
        // searchContainer itself is never null. When both bindings are null it still exists, but
        // all of its fields are null.
        searchContainer = DoctorSearchBarBindAdapter(
            activityDoctorSearchBinding?.searchContainer,
            activityDoctorReferSearchBinding?.searchContainer
        )
        root = activityDoctorSearchBinding?.root ?: activityDoctorReferSearchBinding?.root
        doctorSearchToolbar =
            activityDoctorSearchBinding?.doctorSearchToolbar ?: activityDoctorReferSearchBinding?.doctorSearchToolbar
        rvSpeciality = activityDoctorSearchBinding?.rvSpeciality ?: activityDoctorReferSearchBinding?.rvSpeciality
        rvDoctors = activityDoctorSearchBinding?.rvDoctors ?: activityDoctorReferSearchBinding?.rvDoctors
    }
}
