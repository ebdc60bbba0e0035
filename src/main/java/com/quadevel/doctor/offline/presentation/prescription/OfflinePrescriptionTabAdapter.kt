package com.quadevel.doctor.offline.presentation.prescription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.quadevel.doctor.consultation.util.TabManager

/**
 * Pages of the offline prescription screen, one for each tab of [tabManager], for the consultation
 * [consultationId].
 */
class OfflinePrescriptionTabAdapter(
    fragmentManager: FragmentManager,
    val consultationId: String,
    private val tabManager: TabManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabManager.count

    override fun getItem(position: Int): Fragment = tabManager.getFragment(position)

    override fun getPageTitle(position: Int): CharSequence = tabManager.getTitle(position)
}
