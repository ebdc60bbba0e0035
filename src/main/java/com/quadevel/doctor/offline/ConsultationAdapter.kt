package com.quadevel.doctor.offline

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The three pages of an offline consultation screen: 0 patient, 1 prescription, 2 history.
 * Subclasses build each page's fragment.
 */
abstract class ConsultationAdapter(fragmentManager: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fragmentManager, behavior) {

    abstract fun createPatientFragment(): Fragment

    abstract fun createPrescriptionFragment(): Fragment

    abstract fun createHistoryFragment(): Fragment

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> createPatientFragment()
        1 -> createPrescriptionFragment()
        else -> createHistoryFragment()
    }

    override fun getCount(): Int = 3
}
