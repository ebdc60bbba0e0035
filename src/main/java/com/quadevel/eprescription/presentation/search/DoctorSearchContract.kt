/*
 * Defines the MVP contract for doctor search. The Presenter handles loading specialities, paging
 * and doctor selection. The View reports its search state and renders results, loading, empty and
 * error states. The Navigator opens a doctor screen chosen by a DoctorViewTypes value. The View is
 * bound to its Presenter through BaseView.
 */
package com.quadevel.eprescription.presentation.search

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.data.source.remote.SpecialityItem
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.Specialist

interface DoctorSearchContract {

    interface Navigator {
        fun navigateToDoctorView(doctorViewTypes: DoctorViewTypes)
    }

    interface View : BaseView<Presenter> {
        fun isSearchActive(): Boolean
        fun getSearchText(): String
        fun showEmptyState()
        fun hideEmptyState()
        fun showLoading()
        fun hideLoading()
        fun showError(ucError: UCError?)
        fun showSpecialityError(ucError: UCError?)
        /**
         * Receives one batch of doctors along with an isLoadMore flag that the implementation uses
         * when rendering.
         */
        fun showDoctors(doctors: List<Doctor>, isLoadMore: Boolean)
        fun showDoctorSearchCleared()
        fun showSearchProgress()
        fun hideSearchProgress()
        fun showSpecialities(specialityResult: SpecialityResult)
    }

    interface Presenter : BasePresenter {

        fun loadSpecialities()

        fun mapSpecialityNames(specialities: List<SpecialityItem>?): List<String>

        /**
         * Returns a nullable Specialist, so callers must handle a name that resolves to nothing.
         */
        fun findSpecialist(name: String, specialities: List<SpecialityItem>): Specialist?

        fun onDoctorSelected(
            doctor: Doctor?,
            specialist: Specialist?,
            viewType: DoctorViewTypes,
            consultationId: String
        )

        /**
         * Receives the page number and the search text of the doctor search.
         */
        fun onSpecialityClicked(pageNo: Int, searchText: String)

        /**
         * Takes only a page number, unlike onSpecialityClicked, which also receives the search
         * text.
         */
        fun onPageSelected(pageNo: Int)
    }
}
