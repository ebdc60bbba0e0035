/*
 * Presenter for the offline notes host. start stamps the time and asks the navigator to show the
 * notes. A next tap goes to the parent presenter's onViewDetached when a parent presenter is set.
 */
package com.quadevel.doctor.offline.presentation.prescription.notes

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.offline.presentation.prescription.CreatePrescriptionPresenter

class OfflineNotesHostPresenter(private val mNavigator: OfflineNotesHostContract.Navigator) :
    OfflineNotesHostContract.Presenter {
    private var mParentPresenter: CreatePrescriptionPresenter? = null
    private lateinit var mView: OfflineNotesHostContract.View
    private lateinit var mUseCaseHandler: UseCaseHandler
    private var mScreenStartTime: Long = 0

    // region interface methods
    override fun start() {
        // Reset on each start, since the fragment calls start from every onStart.
        mScreenStartTime = System.currentTimeMillis()
        navigateToNotes()
    }

    override fun onNextClicked() {
        mParentPresenter?.onViewDetached()
    }

    private fun navigateToNotes() {
        mNavigator.showNotes()
    }
}
