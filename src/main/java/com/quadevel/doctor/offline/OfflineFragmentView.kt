/*
 * Callbacks an offline-consultation view provides: toggling loading, an empty state, and rendering
 * consultations.
 */
package com.quadevel.doctor.offline

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.offline.domain.model.OfflineConsultation

interface OfflineFragmentView<T : BasePresenter> : BaseView<T> {
    fun showLoading()

    fun showEmptyState()

    fun showOfflineConsultations(offlineConsultations: List<OfflineConsultation>)

    fun hideLoading()
}
