/*
 * Defines the roles for the offline notes host: the view forwards the next tap to the presenter,
 * which asks the navigator to show the notes.
 */
package com.quadevel.doctor.offline.presentation.prescription.notes

import com.quadevel.doctor.BaseNavigator
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView

object OfflineNotesHostContract {
    interface Presenter : BasePresenter {
        fun onNextClicked()
    }

    interface View : BaseView<Presenter>

    interface Navigator : BaseNavigator {
        fun showNotes()
    }
}
