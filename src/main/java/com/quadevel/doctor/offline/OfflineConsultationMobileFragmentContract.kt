/*
 * Pairs the view and presenter types for the mobile offline-consultation screen.
 */
package com.quadevel.doctor.offline

class OfflineConsultationMobileFragmentContract {
    interface View : OfflineFragmentView<Presenter>

    interface Presenter : OfflineFragmentPresenter
}
