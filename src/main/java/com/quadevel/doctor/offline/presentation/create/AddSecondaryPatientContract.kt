/*
 * Pairs a form view with its presenter for adding a related patient: the presenter pulls each
 * field through the View getters and answers through onAddSuccess, onAddError and
 * setProgressVisible.
 */
package com.quadevel.doctor.offline.presentation.create

import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView

interface AddSecondaryPatientContract {

    interface View : BaseView<Presenter> {
        fun getId(): String?
        fun getName(): String
        fun getRelation(): String
        fun getGender(): String
        fun getAge(): String
        fun getPhoneNumber(): String
        /**
         * Height and weight may be null, and the presenter's validators accept null as an empty,
         * optional value.
         */
        fun getHeight(): String?
        fun getWeight(): String?
        fun onAddSuccess()
        fun onAddError()
        fun setProgressVisible(visible: Boolean)
    }

    interface Presenter : BasePresenter {
        fun isValidWeight(weight: String?): Boolean
        fun isValidHeight(height: String?): Boolean
        fun savePatient()
        fun getGenderForRelation(relation: String?): String
    }
}
