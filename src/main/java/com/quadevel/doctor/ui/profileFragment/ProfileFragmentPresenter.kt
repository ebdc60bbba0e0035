/*
 * Fills a profile screen from the user info held by the app's data manager. start registers this
 * presenter with the view and then does a full render. The full render draws the text fields,
 * shows the education and practice sections with their recyclers and loads the avatar.
 * refreshProfile can be called again on its own to redraw only the name, experience, speciality
 * and rate.
 */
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
        ScheduleProfileBasePresenter(DoctorApp.getApp(), navigator), ProfileFragmentContract.Presenter {
    private val view: ProfileFragmentContract.View = view

    /**
     * fetches the profile data and call respective view functions
     */
    private fun renderProfile() {
        refreshProfile()
        view.showEducation()
        view.setupEducationRecycler()
        view.showPlacePractices()
        view.setupPracticeRecycler()
        val userInfo = DoctorApp.getDataManager().userInfo
        view.loadAvatar(userInfo.thumbnailUrl, R.drawable.ic_profile_pic)
    }

    override fun refreshProfile() {
        val userInfo = DoctorApp.getDataManager().userInfo
        view.showDoctorName(userInfo.fullNameWithSalutation)
        view.showExperience(userInfo.experienceText)
        // The speciality is shown only when its name is non-empty; otherwise the view is not told
        // to show or hide it.
        if (userInfo.primarySpecialityName.isNotEmpty()) view.showSpeciality()
        view.showRate(userInfo.formattedPrice)
    }

    override fun start() {
        view.setPresenter(this)
        renderProfile()
    }
}
