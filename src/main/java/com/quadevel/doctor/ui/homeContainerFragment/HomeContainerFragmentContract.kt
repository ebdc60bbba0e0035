/*
 * Declares the presenter and view pair for the home container. The presenter loads feature state
 * and logs a pending landing. The view takes Int visibility values for the banner, header and the
 * PPE, offline and online tiles and badges, plus an enabled flag for each feature entry.
 */
package com.quadevel.doctor.ui.homeContainerFragment

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView

interface HomeContainerFragmentContract {
    interface Presenter : BasePresenter {
        fun loadFeatures()
        /**
         * This has an effect only after loadFeatures has stored the landing data.
         */
        fun logPendingLanding(pendingLandingType: Int)
    }

    interface View : BaseView<Presenter> {
        fun setBannerVisibility(visibility: Int)
        fun setHeaderVisibility(visibility: Int)
        fun setPpeVisibility(visibility: Int)
        fun setPpeBadgeVisibility(visibility: Int)
        fun setOfflineVisibility(visibility: Int)
        fun setOfflineBadgeVisibility(visibility: Int)
        fun setOnlineVisibility(visibility: Int)
        fun setOnlineBadgeVisibility(visibility: Int)
        fun setOnlineConsultationEnabled(enabled: Boolean)
        fun setOfflineConsultationEnabled(enabled: Boolean)
        fun setPrivateConsultationEnabled(enabled: Boolean)
        fun setDigitalClinicEnabled(enabled: Boolean)
        fun setEarnEnabled(enabled: Boolean)
        fun showContent()
        fun showFeatureMenu()
    }
}
