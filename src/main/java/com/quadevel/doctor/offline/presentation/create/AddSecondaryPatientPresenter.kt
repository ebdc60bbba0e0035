/*
 * Backs the add-related-patient form. The validators check optional height and weight text.
 * savePatient collects every View field into a Patient and submits it through UseCaseHandler; on
 * success it records the returned patient as related and adds it to the relation list. The init
 * block registers this presenter with its View, and results and progress state reach the screen
 * only through View callbacks.
 */
package com.quadevel.doctor.offline.presentation.create

import android.text.TextUtils
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.usecase.UCAddPatient
import com.quadevel.doctor.offline.domain.usecase.UCAddToPatientRelationList
import com.quadevel.doctor.offline.domain.usecase.UCSaveRelatedPatient
import timber.log.Timber

class AddSecondaryPatientPresenter(
    private val ucAddPatient: UCAddPatient,
    private val useCaseHandler: UseCaseHandler,
    val view: AddSecondaryPatientContract.View,
    private val ucSaveRelatedPatient: UCSaveRelatedPatient,
    private val ucAddToPatientRelationList: UCAddToPatientRelationList
) : AddSecondaryPatientContract.Presenter {

    init {
        view.setPresenter(this)
    }

    /**
     * Null or empty text passes; otherwise the text is parsed as a Double and passes when at most
     * 600.0, so "600" gives true and "600.5" false, while "abc" throws NumberFormatException,
     * which is logged and turned into false.
     */
    override fun isValidWeight(weight: String?): Boolean {
        return try {
            // An empty value is optional and therefore valid
            if (TextUtils.isEmpty(weight)) {
                return true
            }
            val wt = weight?.toDouble()
            wt!! <= 600.0
        } catch (e: Exception) {
            Timber.d(e.message)
            false
        }
    }

    /**
     * Follows the same rule as isValidWeight with a 300.0 ceiling: "180" passes, "301" fails, and
     * non-numeric text fails through the caught exception.
     */
    override fun isValidHeight(height: String?): Boolean {
        return try {
            // An empty value is optional and therefore valid
            if (TextUtils.isEmpty(height)) {
                return true
            }
            val ht = height?.toDouble()
            ht!! <= 300.0
        } catch (e: Exception) {
            Timber.d(e.message)
            false
        }
    }

    /**
     * Reads the form, builds the Patient and runs UCAddPatient through the handler; progress is
     * shown before the call and hidden in both callbacks, so each outcome ends with the progress
     * indicator hidden before the view is told the result.
     */
    override fun savePatient() {
        val id = view.getId()
        val name = view.getName()
        val relation = view.getRelation()
        val gender = view.getGender()
        val age = view.getAge()
        var phoneNum = view.getPhoneNumber()
        val height = view.getHeight()
        val weight = view.getWeight()

        // Prefix the Indonesian country code
        if (phoneNum.isNotEmpty()) {
            phoneNum = "+62" + phoneNum
        }

        val patient = Patient()
        patient.age = age
        patient.gender = gender
        patient.name = name
        patient.userId = id
        patient.relation = relation
        patient.phoneNumber = phoneNum
        patient.weight = weight
        patient.height = height

        val requestValues = UCAddPatient.RequestValues(patient)

        view.setProgressVisible(true)
        useCaseHandler.execute(ucAddPatient, requestValues, object : UseCase.UseCaseCallback<UCAddPatient.ResponseValues> {
            override fun onError(e: UCError) {
                Timber.d("Patient adding as relation failed " + e)
                hideProgress()
                view.onAddError()
            }

            override fun onSuccess(response: UCAddPatient.ResponseValues) {
                Timber.d("Patient successfully added as a relation")
                hideProgress()
                // Both follow-up use cases run synchronously inside the callback, saving before
                // listing, and onAddSuccess fires only after both return.
                saveRelatedPatient(response.patient)
                addToRelationList(response.patient)
                view.onAddSuccess()
            }
        })
    }

    /**
     * Matching is exact and case-sensitive: "sister" gives "female", while null, "other", "Sister"
     * or any unknown key give "unselected".
     */
    override fun getGenderForRelation(relation: String?): String {
        if (relation == null) return "unselected"

        return when (relation) {
            "father" -> "male"
            "mother" -> "female"
            "uncle" -> "male"
            "aunt" -> "female"
            "brother" -> "male"
            "sister" -> "female"
            "husband" -> "male"
            "wife" -> "female"
            "son" -> "male"
            "daughter" -> "female"
            "other" -> "unselected"
            else -> return "unselected"
        }
    }

    private fun hideProgress() {
        view.setProgressVisible(false)
    }

    /**
     * Blocks the calling thread; savePatient calls it from the success callback with the patient
     * that UCAddPatient returned.
     */
    fun saveRelatedPatient(patient: Patient?) {
        val requestValues = UCSaveRelatedPatient.RequestValues(patient)
        ucSaveRelatedPatient.executeSync(requestValues)
    }

    fun addToRelationList(patient: Patient?) {
        val requestValues = UCAddToPatientRelationList.RequestValues(patient)
        ucAddToPatientRelationList.executeSync(requestValues)
    }
}
