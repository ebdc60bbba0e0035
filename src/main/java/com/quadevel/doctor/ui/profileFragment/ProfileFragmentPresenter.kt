package com.quadevel.doctor.ui.profileFragment

import com.quadevel.doctor.CustomerCareNavigator
import com.quadevel.doctor.R
import com.quadevel.doctor.ScheduleProfileBasePresenter
import com.quadevel.doctor.app.DoctorApp

/**
 *
 * This is the Presenter class of the Profile Fragment
 */
class ProfileFragmentPresenter(view: ProfileFragmentContract.View, navigator : CustomerCareNavigator) :
        ScheduleProfileBasePresenter(DoctorApp.instance(), navigator), ProfileFragmentContract.Presenter {
    private val view: ProfileFragmentContract.View = view

    /**
     * fetches the profile data and call respective view functions
     */
    private fun renderProfile() {
        // Name, experience, speciality and rate are drawn through the same path used for later
        // refreshes.
        refreshProfile()
        view.showEducation()
        view.setupEducationRecycler()
        view.showPlacePractices()
        view.setupPracticeRecycler()
        val userInfo = DoctorApp.instance().getUserInfo()
        view.loadAvatar(userInfo.getThumbnailUrl(), R.drawable.ic_profile_pic)
    }

    override fun refreshProfile() {
        val userInfo = DoctorApp.instance().getUserInfo()
        view.showDoctorName(userInfo.getFullNameWithSalutation())
        view.showExperience(userInfo.getExperienceText())
        // Nothing is hidden when the speciality name is empty; the view keeps whatever state it
        // already had.
        if (userInfo.getPrimarySpecialityName().isNotEmpty()) view.showSpeciality()
        view.showRate(userInfo.getFormattedPrice())
    }

    override fun start() {
        // The presenter is registered with the view before rendering, so the view holds it before
        // any callback.
        view.setPresenter(this)
        renderProfile()
    }
}
