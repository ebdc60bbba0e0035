/*
 * Defines the roles for the offline medicine list: the view forwards submit to the presenter,
 * which asks the navigator to show the list.
 */
package com.quadevel.doctor.offline.presentation.prescription.medicinerecom

import com.quadevel.doctor.BaseNavigator
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView

object OfflineMedicineListContract {
    interface Presenter : BasePresenter {
        fun onSubmit()
    }

    interface View : BaseView<Presenter>

    interface Navigator : BaseNavigator {
        fun showMedicineList()
    }
}
