/*
 * Declares the view and presenter pair for creating a patient. The view hands form values over as
 * strings and exposes display, loading and navigation callbacks. The presenter holds the patient
 * list and a related patient, and reacts to submit, clear, reset and verification.
 */
package com.quadevel.doctor.offline.presentation.create

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.BasePresenter
import com.quadevel.androidcommons.arch.BaseView
import com.quadevel.doctor.offline.domain.model.Patient
import java.util.ArrayList

/**
 * Declared as a class but holds no members of its own, only the two nested interfaces.
 */
class CreatePatientContract {

    interface View : BaseView<Presenter> {
        fun getName(): String
        fun getNumber(): String
        fun getAge(): String
        fun getRelationValue(): String
        fun getIdentifier(): String
        fun getWeight(): String
        fun getHeight(): String
        fun getAddress(): String
        fun getGenderValue(): String
        fun isAdded(): Boolean
        fun getPatientList(): ArrayList<Patient>
        fun showPatientDetails(patient: Patient)
        fun showPatientList(relations: ArrayList<Patient>, patient: Patient)
        fun setSaveEnabled(enabled: Boolean)
        fun setLoading(isLoading: Boolean)
        fun setButtonEnabled(isEnabled: Boolean)
        fun setProgressVisible(isVisbile: Boolean)
        fun hideLoading()
        fun hideKeyboard()
        fun showToast(patientId: String)
        fun showMessage(userId: String)
        fun showDialog(consultationId: String, consultationStartTime: String)
        fun showError(error: UCError)
        fun showSuccess()
        fun showEmptyState()
        fun showValidationError()
        fun showUserBlocked()
        fun onPatientCreated()
        fun resetForm()
        fun navigateToHome()
        fun navigateBack()
    }

    /**
     * Every member except dispose is abstract, so an implementer overrides dispose only when it
     * has something to release.
     */
    interface Presenter : BasePresenter {
        val patients: ArrayList<Patient>
        val relatedPatient: Patient
        fun verifyPatient()
        fun onSubmit()
        fun onClear()
        fun reset()
        fun setPatient(patient: Patient)
        /**
         * Unlike the secondary-patient contract, these validators take non-null strings.
         */
        fun isValidWeight(weight: String): Boolean
        fun isValidHeight(height: String): Boolean

        /**
         * The presenter holds nothing that needs releasing.
         */
        fun dispose() {}
    }
}
