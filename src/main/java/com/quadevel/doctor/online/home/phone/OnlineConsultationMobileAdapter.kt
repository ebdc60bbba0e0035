package com.quadevel.doctor.online.home.phone

import androidx.fragment.app.FragmentManager
import com.quadevel.doctor.consultation.util.TabManager
import com.quadevel.doctor.online.home.OnlineConsultationViewPagerAdapter

/**
 * The phone layout's pager adapter of the NEW / IN-PROGRESS / HISTORY tabs.
 */
class OnlineConsultationMobileAdapter(fragmentManager: FragmentManager, tabManager: TabManager) :
    OnlineConsultationViewPagerAdapter(fragmentManager, tabManager)
