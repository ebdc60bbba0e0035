package com.quadevel.doctor.offline.presentation.create

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.BasePresenter
import com.quadevel.doctor.BaseView
import com.quadevel.doctor.offline.domain.model.Patient
import java.util.ArrayList

/**
 * This only groups View and Presenter and holds no state of its own.
 */
class CreatePatientContract {

    /**
     * These extend the com.quadevel.doctor base types, not the androidcommons ones used by the
     * secondary-patient contract.
     */
    interface View : BaseView<Presenter> {
        fun showPatientDetails(response: Patient)
        fun setSaveEnabled(enabled: Boolean)
        fun setLoading(requesting: Boolean)
        fun showLoading()
        fun hideLoading()
        fun hideKeyboard()
        fun showToast(message: String)
        fun showMessage(message: String)
        fun showDialog(title: String, message: String)
        fun showError(error: UCError)
        fun showSuccess()
        fun onPatientCreated()

        fun isAdded(): Boolean
        fun showValidationError()
        fun showEmptyState()
        val patientList: ArrayList<Patient>
        fun resetForm()
        fun showPatientList(patientList: ArrayList<Patient>, patient: Patient)
        val relationValue: String
        val identifier: String
        val weight: String
        fun setButtonEnabled(enabled: Boolean)
        fun setProgressVisible(isFinished: Boolean)
        fun navigateToHome()
        fun navigateBack()
        fun getGenderValue(): String
        val age: String
        val name: String
        val number: String
        fun getAddress(): String
        val height: String
    }

    interface Presenter : BasePresenter {
        fun onSubmit()
        fun onClear()
        fun reset()
        fun addPatient(patient: Patient)
        fun getPatients(): ArrayList<Patient>
        fun getPatient(): Patient
        /**
         * Unlike the secondary-patient contract, these take non-null strings, so callers pass
         * empty text for a missing value.
         */
        fun isValidWeight(weight: String): Boolean
        fun isValidHeight(height: String): Boolean
        fun onStart()
    }
}
