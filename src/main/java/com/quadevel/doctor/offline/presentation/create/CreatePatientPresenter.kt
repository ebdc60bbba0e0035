/*
 * Drives the offline create-patient screen: it looks up a patient by phone number, remembers what
 * the server returned, and on submit creates an offline consultation, first updating the secondary
 * patient when the form differs from the server copy. The flow relies on shared state:
 * verifyPatient sets mUserVerifiedStatus and mServerPatient, hasPatientChanged compares the form
 * against them, and onSubmit uses that result together with hasUpdateSucceeded to choose a path.
 * Relation lists are stored and read through synchronous use cases, while searches, updates and
 * consultation creation run through mUseCaseHandler callbacks. A successful consultation resets
 * all of this state so the next patient starts fresh.
 */
package com.quadevel.doctor.offline.presentation.create

import android.text.TextUtils
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.consultation.analytics.NiasWrapper
import com.quadevel.doctor.events.updateEvents.OfflineConsultationCreated
import com.quadevel.doctor.offline.domain.model.Patient
import com.quadevel.doctor.offline.domain.usecase.UCCreateConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetPatientRelationList
import com.quadevel.doctor.offline.domain.usecase.UCGetRelatedPatient
import com.quadevel.doctor.offline.domain.usecase.UCSavePatientRelationList
import com.quadevel.doctor.offline.domain.usecase.UCSearchPatient
import com.quadevel.doctor.offline.domain.usecase.UCUpdateSecondaryPatient
import com.quadevel.doctor.util.TextUtil
import com.quadevel.eprescription.R
import com.peldavik.sdk.chat.core.util.PeldavikTextUtil
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class CreatePatientPresenter(
    mUseCaseHandler: UseCaseHandler,
    dataManager: DataManager,
    mCreateView: CreatePatientContract.View,
    mUCCreateConsultation: UCCreateConsultation,
    mUCSearchPatient: UCSearchPatient,
    ucGetRelatedPatient: UCGetRelatedPatient,
    ucSavePatientRelationList: UCSavePatientRelationList,
    ucGetPatientRelationList: UCGetPatientRelationList,
    ucUpdateSecondaryPatient: UCUpdateSecondaryPatient,
    niasWrapper: NiasWrapper
) : CreatePatientContract.Presenter {

    /**
     * Verification outcome of the last search. Field comparison only happens when this is neither
     * NOT_FOUND nor NOT_PERFORMED, and both a successful consultation and reset return it to
     * NOT_PERFORMED.
     */
    private var mUserVerifiedStatus = UserVerifiedStatus.NOT_PERFORMED

    /**
     * Baseline patient from the last successful search or from setPatient. hasPatientChanged
     * compares the form fields against it.
     */
    private var mServerPatient: Patient? = null
    private var mUserId: String? = null
    /**
     * Becomes true once a secondary-patient update succeeds, so a repeated submit skips the
     * update. It is cleared again when a consultation is created.
     */
    private var hasUpdateSucceeded: Boolean = false

    private val mUseCaseHandler: UseCaseHandler
    private val dataManager: DataManager
    private val mCreateView: CreatePatientContract.View
    private val mUCCreateConsultation: UCCreateConsultation
    private val mUCSearchPatient: UCSearchPatient
    private val ucGetRelatedPatient: UCGetRelatedPatient
    private val ucSavePatientRelationList: UCSavePatientRelationList
    private val ucGetPatientRelationList: UCGetPatientRelationList
    private val ucUpdateSecondaryPatient: UCUpdateSecondaryPatient
    private val niasWrapper: NiasWrapper

    /**
     * Runs a synchronous use case on every access, returning whatever list savePatientRelations
     * last stored.
     */
    override val patients: ArrayList<Patient>
        get() = ucGetPatientRelationList.executeSync(UCGetPatientRelationList.RequestValues()).relations

    /**
     * Also synchronous, so each read re-runs the use case.
     */
    override val relatedPatient: Patient
        get() {
            val requestValues = UCGetRelatedPatient.RequestValues()
            return ucGetRelatedPatient.executeSync(requestValues).patient
        }

    init {
        this.mUseCaseHandler = mUseCaseHandler
        this.dataManager = dataManager
        this.mCreateView = mCreateView
        this.mUCCreateConsultation = mUCCreateConsultation
        this.mUCSearchPatient = mUCSearchPatient
        this.ucGetRelatedPatient = ucGetRelatedPatient
        this.ucSavePatientRelationList = ucSavePatientRelationList
        this.ucGetPatientRelationList = ucGetPatientRelationList
        this.ucUpdateSecondaryPatient = ucUpdateSecondaryPatient
        this.niasWrapper = niasWrapper

        // Registers this presenter with the view so that view events reach the contract methods.
        mCreateView.setPresenter(this)
    }


    /**
     * Creation requires the doctor profile to have at least one package and a non-empty
     * physicalPackageId. If either is missing, a blank UCError is shown, progress is hidden, and
     * no request is sent.
     */
    private fun createConsultation() {
        val patient: Patient = buildPatient()
        patient.relation = mCreateView.getRelationValue()
        val packages = ArrayList<UCCreateConsultation.CreateOfflineConsultationBody.Packages>()
        val doctorPackages = dataManager.userInfo.profile?.doctorPackages
        if (doctorPackages.isNullOrEmpty()) {
            showError(UCError())
        } else {
            val packageId: String? = dataManager.userInfo.physicalPackageId
            if (TextUtils.isEmpty(packageId)) {
                showError(UCError())
            } else {
                // TextUtils.isEmpty has already excluded null and empty here, so the elvis
                // fallback only satisfies the nullable type.
                packages.add(UCCreateConsultation.CreateOfflineConsultationBody.Packages(packageId ?: ""))
                val requestValues = UCCreateConsultation.RequestValues(
                    UCCreateConsultation.CreateOfflineConsultationBody(patient, packages)
                )
                mUseCaseHandler.execute<UCCreateConsultation.RequestValues, UCCreateConsultation.ResponseValue>(
                    mUCCreateConsultation,
                    requestValues,
                    object : UseCase.UseCaseCallback<UCCreateConsultation.ResponseValue> {

                        override fun onError(error: UCError) {
                            showError(error)
                        }

                        // Posts the created event, shows the result, and then resets verification,
                        // update and relation state before the form is cleared for the next
                        // patient.
                        override fun onSuccess(response: UCCreateConsultation.ResponseValue) {
                            val consultationCard = response.consultationDetail.consultationCard
                            // A missing card or start time becomes an empty string instead of
                            // failing.
                            val consultationId = consultationCard?.consultationId ?: ""
                            val staTime = response.consultationDetail.consultation?.startTime ?: ""
                            EventBus.getDefault().post(OfflineConsultationCreated(consultationId))

                            mCreateView.showDialog(consultationId, staTime)
                            mCreateView.showSuccess()
                            // Resetting both flags makes the next submission verify again and
                            // recompute changes from scratch.
                            hasUpdateSucceeded = false
                            mUserVerifiedStatus = UserVerifiedStatus.NOT_PERFORMED
                            // onClear stores an empty relation list, so later reads of patients
                            // return nothing.
                            onClear()
                            mCreateView.resetForm()
                            mCreateView.getPatientList()
                        }
                    }
                )
            }
        }
    }


    /**
     * The trimmed number gets the fixed "+62" prefix, e.g. " 81234 " becomes "+6281234". Weight
     * and height are copied untrimmed.
     */
    private fun buildPatient(): Patient {
        val patient = Patient(
            "+62" + trimmedNumber,
            trimmedAge,
            trimmedGender,
            trimmedName,
            mCreateView.getAddress()
        )
        patient.weight = mCreateView.getWeight()
        patient.height = mCreateView.getHeight()
        return patient
    }


    /**
     * These getters re-read the view on every access, so each call reflects the current form
     * contents.
     */
    private val trimmedAge: String
        get() = mCreateView.getAge().trim()

    /**
     * Gender is read from getIdentifier, not from getGenderValue.
     */
    private val trimmedGender: String
        get() = mCreateView.getIdentifier().trim()

    private val trimmedName: String
        get() = mCreateView.getName().trim()

    private val trimmedNumber: String
        get() = mCreateView.getNumber().trim()


    /**
     * Treats a blank server value as "changed" only if the client typed something. Otherwise it
     * compares case-insensitively: server "ABC" with client "abc" is false, server "ABC" with
     * client "" is true, and server null with client "" is false.
     */
    private fun isTextFieldChanged(serverField: String?, clientField: String): Boolean {
        if ((serverField == null || (serverField.trim()).isEmpty()) && clientField.length > 0) {
            return true
        } else {
            return !((serverField == null || (serverField.trim()).isEmpty()) || serverField.equals(
                clientField,
                true
            ))
        }
    }

    /**
     * Same first branch as isTextFieldChanged. The second branch uses TextUtil.isNullOrEmpty for
     * the blank check before a case-insensitive comparison.
     */
    private fun isGenderFieldChanged(serverField: String?, clientField: String): Boolean {
        if ((serverField == null || (serverField.trim()).isEmpty()) && clientField.length > 0) {
            return true
        } else {
            return !TextUtil.isNullOrEmpty(serverField) && !serverField.equals(clientField, true)
        }
    }

    /**
     * Only name, age and gender are compared. Weight, height, address and relation edits never
     * count as a change, and the result is false until a search has marked the patient as found
     * with a baseline.
     */
    private fun hasPatientChanged(): Boolean {
        val local = mServerPatient
        if (mUserVerifiedStatus != UserVerifiedStatus.NOT_FOUND &&
            mUserVerifiedStatus != UserVerifiedStatus.NOT_PERFORMED &&
            local != null
        ) {
            if (isTextFieldChanged(local.name, trimmedName))
                return true

            if (isTextFieldChanged(local.age, trimmedAge))
                return true

            if (isGenderFieldChanged(local.gender, trimmedGender))
                return true

            return false
        } else {
            return false
        }
    }

    /**
     * Hiding progress here keeps the spinner from staying on after any failed step.
     */
    private fun showError(error: UCError) {
        mCreateView.showError(error)
        mCreateView.setProgressVisible(false)
    }

    /**
     * Synchronously replaces the stored relation list; passing an empty list clears it.
     */
    fun savePatientRelations(patientList: ArrayList<Patient>) {
        ucSavePatientRelationList.executeSync(UCSavePatientRelationList.RequestValues(patientList))
    }


    /**
     * Shows progress and searches with the same prefixed number that buildPatient uses.
     */
    override fun verifyPatient() {
        mCreateView.setProgressVisible(true)
        val number = "+62" + trimmedNumber
        val requestValues = UCSearchPatient.RequestValues(number)
        mUseCaseHandler.execute<UCSearchPatient.RequestValues, UCSearchPatient.ResponseValues>(
            mUCSearchPatient,
            requestValues,
            object : UseCase.UseCaseCallback<UCSearchPatient.ResponseValues> {
                override fun onSuccess(response: UCSearchPatient.ResponseValues) {
                    // Results that arrive after the view is detached are dropped without touching
                    // any state.
                    if (!mCreateView.isAdded()) return

                    val patientBundle = response.searchPatient

                    // An empty result hides progress but leaves the status and baseline unchanged,
                    // so submitting then creates the consultation without an update.
                    if (patientBundle == null) {
                        mCreateView.setProgressVisible(false)
                        mCreateView.hideKeyboard()
                        return
                    }

                    // Marking the patient as FOUND is what later lets hasPatientChanged compare
                    // fields.
                    mUserVerifiedStatus = UserVerifiedStatus.FOUND
                    mCreateView.setSaveEnabled(true)
                    mCreateView.setProgressVisible(false)

                    mServerPatient = patientBundle.patient

                    val patient = patientBundle.patient
                    patient?.let { mCreateView.showPatientDetails(it) }
                    mCreateView.setLoading(false)
                    mCreateView.navigateBack()

                    // Null relations are saved as an empty list, which overwrites any relations
                    // stored earlier.
                    val patientList: List<Patient>? = patientBundle.relations?.toList()
                    val list = ArrayList(patientList ?: emptyList())
                    savePatientRelations(list)
                    // The view's patient list is handed back to it together with the found
                    // patient.
                    val relations = mCreateView.getPatientList()
                    patient?.let { mCreateView.showPatientList(relations, it) }
                    val serverPatient = mServerPatient

                    serverPatient?.let {
                        mUserId = it.userId
                        mCreateView.showMessage(mUserId ?: "")
                        mCreateView.showToast(it.id ?: "")
                    }
                }

                // Every error disables saving and hides progress, provided the view is still
                // attached.
                override fun onError(error: UCError) {
                    Timber.d(error.toString())
                    if (mCreateView.isAdded()) {
                        mCreateView.setSaveEnabled(false)
                        mCreateView.setProgressVisible(false)

                        try {
                            // Codes are parsed as integers first. A non-numeric code throws
                            // NumberFormatException, which is caught below and only hides the
                            // keyboard.
                            if (Integer.parseInt(error.code) == 1001) {
                                ActivityLifecycleCallbacks.showErrorSnackBar(
                                    ErrorSnackBar.SnackBarAttributes(
                                        PeldavikTextUtil.getString(R.string.connection_error),
                                        javaClass.simpleName,
                                        null,
                                        "onVerifyButtonClick()",
                                        ErrorCategory.NO_INTERNET_ERROR,
                                        null,
                                        0,
                                        0,
                                        null,
                                        null,
                                        null,
                                        null
                                    )
                                )
                            } else if (Integer.parseInt(error.code) == 1002) {
                                mCreateView.hideLoading()
                            } else {
                                // Numeric codes other than the two above are compared as strings.
                                // The second code also requires HTTP status 404, and both of these
                                // branches set NOT_FOUND.
                                if ("5064".equals(error.code, ignoreCase = true)) {
                                    mUserVerifiedStatus = UserVerifiedStatus.NOT_FOUND
                                    mCreateView.showValidationError()
                                } else if ("5005".equals(error.code, ignoreCase = true)
                                    && error.statusCode == 404
                                ) {
                                    mUserVerifiedStatus = UserVerifiedStatus.NOT_FOUND
                                    mCreateView.showUserBlocked()
                                    mCreateView.navigateToHome()
                                } else {
                                    mCreateView.hideKeyboard()
                                }
                            }
                        } catch (ex: NumberFormatException) {
                            mCreateView.hideKeyboard()
                        }

                    }
                }
            })
    }

    override fun setPatient(patient: Patient) {
        mServerPatient = patient
    }

    /**
     * The update runs first only when the form differs from the server patient and no update has
     * succeeded yet. The update's success callback then creates the consultation, and a second
     * submit after that goes straight to creation.
     */
    override fun onSubmit() {
        if (hasPatientChanged() && !hasUpdateSucceeded) {
            updateSecondaryPatient()
        } else {
            createConsultation()
        }
    }

    /**
     * Clears stored relations by saving an empty list.
     */
    override fun onClear() {
        savePatientRelations(ArrayList())
    }

    /**
     * An empty value is valid. Otherwise any parsed value at or below 600.0 passes, e.g. "72.5" is
     * true, "601" is false, and "abc" is false via the caught parse error.
     */
    override fun isValidWeight(weight: String): Boolean {
        try {
            if (TextUtils.isEmpty(weight))
                return true

            val weightDouble = weight.toDouble()
            if (weightDouble <= 600.0)
                return true
            else
                return false
        } catch (ex: Exception) {
            return false
        }
    }

    /**
     * Same rules as isValidWeight with a limit of 300.0, e.g. "170" is true and "300.1" is false.
     */
    override fun isValidHeight(height: String): Boolean {
        try {
            if (TextUtils.isEmpty(height))
                return true

            val heightDouble = height.toDouble()
            if (heightDouble <= 300.0)
                return true
            else
                return false
        } catch (ex: Exception) {
            return false
        }
    }

    /**
     * Builds the same fields as buildPatient plus the relation, and sends the view's gender value
     * separately in the request.
     */
    fun updateSecondaryPatient() {
        val patient = Patient(
            "+62" + trimmedNumber,
            trimmedAge,
            trimmedGender,
            trimmedName,
            mCreateView.getAddress()
        )

        patient.patientId = mCreateView.getAddress()
        patient.relation = mCreateView.getRelationValue()
        patient.weight = mCreateView.getWeight()
        patient.height = mCreateView.getHeight()

        val requestValues = UCUpdateSecondaryPatient.RequestValues(patient, mCreateView.getGenderValue())
        mUseCaseHandler.execute<UCUpdateSecondaryPatient.RequestValues,
                UCUpdateSecondaryPatient.ResponseValues>(
            ucUpdateSecondaryPatient,
            requestValues,
            object : UseCase.UseCaseCallback<UCUpdateSecondaryPatient.ResponseValues> {
                override fun onError(error: UCError) {
                    Timber.d(error.toString())
                    showError(error)
                }

                // Moves on to consultation creation and records the successful update so that
                // later submits skip the update step.
                override fun onSuccess(response: UCUpdateSecondaryPatient.ResponseValues) {
                    createConsultation()
                    hasUpdateSucceeded = true
                }
            }
        )
    }

    /// This is to clear relations
    override fun reset() {
        // Does nothing while the number field is empty.
        if (!TextUtil.isNullOrEmpty(mCreateView.getNumber())) {
            onClear()
            mCreateView.getPatientList()
            // The empty state is shown only when a found patient had populated the screen.
            if (mUserVerifiedStatus == UserVerifiedStatus.FOUND) {
                mCreateView.showEmptyState()
            }

            mCreateView.onPatientCreated()

            // Forces a fresh verification before the next submit can compare fields.
            mUserVerifiedStatus = UserVerifiedStatus.NOT_PERFORMED
            mCreateView.setLoading(true)
            val length = mCreateView.getNumber().length
            // Uses the untrimmed field length and enables the button only for 7 to 13 characters
            // inclusive, e.g. 6 disables it and 13 enables it.
            if (length < 7 || length > 13) {
                mCreateView.setButtonEnabled(false)
            } else {
                mCreateView.setButtonEnabled(true)
            }
            // Blanks the user-id message and toast text that a successful search set.
            mCreateView.showMessage("")
            mCreateView.showToast("")
        }
    }

    companion object {
        private val TAG = CreatePatientPresenter::class.java.simpleName
    }
}
