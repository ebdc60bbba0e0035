/*
 * Presenter for the offline medicine list. Each start, triggered from the fragment's onStart,
 * stamps the current time and asks the navigator to show the list, so all screen placement stays
 * with the navigator.
 */
package com.quadevel.doctor.offline.presentation.prescription.medicinerecom

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.offline.presentation.prescription.CreatePrescriptionPresenter

class OfflineMedicineListPresenter(private val mNavigator: OfflineMedicineListContract.Navigator) :
    OfflineMedicineListContract.Presenter {
    private var mParentPresenter: CreatePrescriptionPresenter? = null
    private lateinit var mView: OfflineMedicineListContract.View
    private lateinit var mUseCaseHandler: UseCaseHandler
    private var mScreenStartTime: Long = 0

    override fun start() {
        // Overwritten on every start, so it holds the time of the most recent start, not the
        // first.
        mScreenStartTime = System.currentTimeMillis()
        navigateToMedicineList()
    }

    // region interface methods
    override fun onSubmit() {
    }
    // endregion

    private fun navigateToMedicineList() {
        mNavigator.showMedicineList()
    }
}
