/*
 * Defines the MVP contract for the profile screen. The View methods are what the presenter calls
 * to fill the screen, Navigator reuses customer care navigation, and Presenter adds refreshProfile
 * to ScheduleProfileCommonPresenter. ProfileFragment implements both View and Navigator.
 */
package com.quadevel.doctor.ui.profileFragment

import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.CustomerCareNavigator
import com.quadevel.doctor.ui.ScheduleProfileCommonPresenter

interface ProfileFragmentContract {
    interface View : BaseView<Presenter> {
        fun setupEducationRecycler()
        fun setupPracticeRecycler()
        fun loadAvatar(thumbnailId: String, placeholderResId: Int)

        fun showDoctorName(name: String)
        /**
         * Takes no data; the implementation reads the lists itself.
         */
        fun showEducation()
        fun showPlacePractices()
        fun showExperience(experience: String)
        fun showRate(rate: String)
        fun showSpeciality()
    }

    interface Navigator : CustomerCareNavigator

    interface Presenter : ScheduleProfileCommonPresenter {
        /**
         * ProfileFragment calls this whenever it receives an UpdateDoctorProfile event.
         */
        fun refreshProfile()
    }
}
