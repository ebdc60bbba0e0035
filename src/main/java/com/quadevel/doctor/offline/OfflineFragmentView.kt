package com.quadevel.doctor.offline

import com.quadevel.doctor.BasePresenter
import com.quadevel.doctor.BaseView
import com.quadevel.doctor.offline.domain.model.OfflineConsultation

/**
 * T ties each view to the presenter type it is built for.
 */
interface OfflineFragmentView<T : BasePresenter> : BaseView<T> {
    fun showLoading()

    fun showEmptyState()

    fun showOfflineConsultations(offlineConsultations: List<OfflineConsultation>)

    fun hideLoading()
}
