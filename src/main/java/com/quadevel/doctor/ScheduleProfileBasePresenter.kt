package com.quadevel.doctor

import android.content.Context
import com.quadevel.doctor.ui.ScheduleProfileCommonPresenter

/**
 * Base of the profile (and schedule) presenters: contacting customer care goes to the navigator.
 */
abstract class ScheduleProfileBasePresenter(
    protected val context: Context,
    private val navigator: CustomerCareNavigator
) : ScheduleProfileCommonPresenter {

    override fun contactCustomerCare() {
        navigator.openCustomerCare()
    }
}
