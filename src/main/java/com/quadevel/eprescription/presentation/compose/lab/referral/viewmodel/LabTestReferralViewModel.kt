/*
 * Loads a lab test referral through an optional repository and publishes the result as a single
 * screen-state stream, turning the raw response into ready-to-show strings. The state starts at
 * Loading and is switched to Error at construction when no repository is given. getLabTestReferral
 * resets it to Loading and launches the fetch on the I/O context. The callback then sets Success,
 * with data from buildDisplayData, or Error. The formatting helpers read the shared
 * PrescriptionConfig instance for the Android context and the non-lab-test keys.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

import android.content.Context
import android.text.TextUtils
import com.quadevel.androidcommons.age.AgeCalculator
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.Patient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the Lab Test Referral screen.
 *
 * Exposes a single [uiState] stream of [LabReferralScreenState]:
 *   Loading -> Success(displayData) | Error
 *
 * Formatting of the display data (age, gender, dates, SIP string, etc.) is done here.
 */
public class LabTestReferralViewModel(
    private val repository: IRecommendationRepository?,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
) : BaseViewModel(contextProvider) {

    /**
     * Only this class writes the state; the screen observes the read-only StateFlow below.
     */
    private val _uiState = MutableStateFlow<LabReferralScreenState>(LabReferralScreenState.Loading)
    public val uiState: StateFlow<LabReferralScreenState> = _uiState.asStateFlow()

    init {
        // Without a repository no fetch can ever run, so the initial Loading would never resolve;
        // setting Error here lets the screen show it before any call is made.
        if (repository == null) {
            _uiState.value = LabReferralScreenState.Error
        }
    }

    /**
     * Fetches the lab test referral for [consultationId].
     * Transitions through [LabReferralScreenState.Loading] -> [LabReferralScreenState.Success]
     * or [LabReferralScreenState.Error].
     */
    public fun getLabTestReferral(consultationId: String) {
        // Copying the nullable property into a local gives a non-null reference for the coroutine;
        // when it is absent, the state goes to Error and nothing is launched.
        val currentRepository = repository ?: run {
            _uiState.value = LabReferralScreenState.Error
            return
        }
        _uiState.value = LabReferralScreenState.Loading
        // The callbacks write the state directly, from whatever thread the repository invokes them
        // on.
        viewModelScope.launch(contextProvider.ioContext) {
            currentRepository.fetchLabTestReferral(
                consultationId,
                object : IPrescriptionNetworkCallback<LabTestReferralApi> {
                    override fun onSuccess(response: LabTestReferralApi?) {
                        // A successful call with a null body is treated as an error, the same as
                        // onFailure.
                        if (response != null) {
                            _uiState.value = LabReferralScreenState.Success(buildDisplayData(response))
                        } else {
                            _uiState.value = LabReferralScreenState.Error
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        _uiState.value = LabReferralScreenState.Error
                    }
                },
            )
        }
    }

    // ------------------------------------------------------------------------------------------
    // Formatting helpers
    // ------------------------------------------------------------------------------------------

    private fun formatConsultationDate(response: LabTestReferralApi): String {
        // The formatter is built on each call with the device locale: a two-digit day, an
        // abbreviated month name and a four-digit year.
        val dateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        // Date reads startTime as epoch milliseconds; a missing consultation or startTime yields
        // an empty string.
        val date = response.consultation?.startTime?.toLong()?.let { Date(it) }
        return date?.let { dateFormat.format(it) } ?: ""
    }

    public fun formatPatientAge(patient: Patient?): String {
        // Without a configured context no string resource can be resolved, so the age is returned
        // empty.
        val context: Context = PrescriptionConfig.getInstance().context ?: return ""
        // A missing patient, an empty date of birth or an age under one year all give the
        // dob_year_empty text. Exactly one year gives dob_one_year. Otherwise the result is the
        // number plus the years text, so 34 becomes "34 " followed by that string.
        return if (patient == null || TextUtils.isEmpty(patient.dateOfBirth) ||
            AgeCalculator.calculateAge(patient.dateOfBirth).years < 1
        ) {
            context.getString(R.string.dob_year_empty)
        } else {
            if (AgeCalculator.calculateAge(patient.dateOfBirth).years == 1) {
                context.getString(R.string.dob_one_year)
            } else {
                AgeCalculator.calculateAge(patient.dateOfBirth).years.toString() +
                    " " + context.getString(R.string.years)
            }
        }
    }

    /**
     * Maps a [LabTestReferralApi] response to a [LabReferralDisplayData] ready for the View.
     */
    public fun buildDisplayData(response: LabTestReferralApi): LabReferralDisplayData {
        // An empty or blank full name still produces the bare "Dr. " prefix.
        val doctorName = "Dr. ${response.getDoctorFullName().trim()}"
        val specialty = response.doctor?.doctorProfileSections?.specialities?.firstOrNull()?.name ?: ""
        // Only the first license is used; an empty or null list gives "", and a null first entry
        // or sip gives "SIP. ".
        val sip = response.doctor?.doctorProfileSections?.license?.let { list ->
            if (!list.isNullOrEmpty()) "SIP. ${list[0]?.sip ?: ""}" else ""
        } ?: ""
        val consultationDate = formatConsultationDate(response)
        val patientName = response.patient?.name ?: ""
        // Only the first character is title-cased, so "male" becomes "Male" and the rest is left
        // unchanged.
        val patientGender = (response.patient?.gender ?: "")
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        val patientAge = formatPatientAge(response.patient)
        val packages = response.packages ?: emptyList()
        // Only the first lab package referral note is shown; any later ones are ignored.
        val notes = response.consultation?.consultationNotes?.labPackageReferral?.getOrNull(0)?.note ?: ""
        // Entries with a null key are dropped, and a missing config list gives an empty list.
        val nonLabTestInventoryTypes = PrescriptionConfig.getInstance().nonLabTestListConfigs
            ?.mapNotNull { it.key } ?: emptyList()

        return LabReferralDisplayData(
            doctorName = doctorName,
            specialty = specialty,
            sip = sip,
            consultationDate = consultationDate,
            patientName = patientName,
            patientGender = patientGender,
            patientAge = patientAge,
            packages = packages,
            notes = notes,
            nonLabTestInventoryTypes = nonLabTestInventoryTypes,
        )
    }

    companion object {
        private const val DEFAULT_DATE_FORMAT = "dd MMM yyyy"
    }
}
