/*
 * Presenter for the mobile offline-consultation fragment. It registers itself with the view when
 * constructed, passes search results on to the view, and shows an empty state on refresh. On start
 * it records the screen start time and asks the parent activity presenter to load the ongoing
 * consultation. That parent must be supplied through setParentPresenter before start, or the load
 * is skipped.
 */
package com.quadevel.doctor.offline.presentation.list

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.offline.OfflineConsultationMobileFragmentContract
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation
import com.quadevel.doctor.offline.presentation.prescription.OfflineConsultationActivityPresenter

/**
 * mView is internal so that DiscardConsultationCallback, in the same module, can hide the loading
 * indicator through it.
 */
class OfflineConsultationMobileFragmentPresenter(
    internal val mView: OfflineConsultationMobileFragmentContract.View,
    private val mUCDiscardConsultation: UCDiscardConsultation
) : OfflineConsultationMobileFragmentContract.Presenter {

    private var mUseCaseHandler: UseCaseHandler? = null
    private var parentPresenter: OfflineConsultationActivityPresenter? = null

    private var mScreenStartTime: Long = 0
    private var ongoingConsultationId: String? = null

    init {
        mView.setPresenter(this)
    }

    fun refreshView() {
        mView.showEmptyState()
    }

    fun showSearchResults(response: UCSearchConsultation.ResponseValue) {
        mView.showOfflineConsultations(response.consultationList)
    }

    fun setParentPresenter(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
        this.parentPresenter = offlineConsultationActivityPresenter
    }

    override fun start() {
        mScreenStartTime = System.currentTimeMillis()
        // This is a null-safe call, so nothing loads while no parent presenter has been set.
        parentPresenter?.loadOngoingConsultation()
    }

    companion object {
        private val TAG = OfflineHistoryFragmentPresenter::class.java.simpleName
    }
}
