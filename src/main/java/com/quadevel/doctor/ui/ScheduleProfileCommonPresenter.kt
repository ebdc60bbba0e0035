package com.quadevel.doctor.ui

import com.quadevel.androidcommons.arch.BasePresenter

/**
 * What the profile (and schedule) screens ask of their presenter besides start().
 */
interface ScheduleProfileCommonPresenter : BasePresenter {
    fun contactCustomerCare()
}
