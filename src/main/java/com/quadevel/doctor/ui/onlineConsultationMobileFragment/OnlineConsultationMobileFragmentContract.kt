package com.quadevel.doctor.ui.onlineConsultationMobileFragment

/**
 * View / presenter pair of the phone's online consultation tabs (OnlineConsultationMobileFragment).
 */
interface OnlineConsultationMobileFragmentContract {
    interface View

    interface Presenter
}
