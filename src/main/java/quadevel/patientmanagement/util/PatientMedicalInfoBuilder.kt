/*
 * Launches a patient's medical-info assessment form: it fetches the patient, picks the female or
 * male form group from PMMConfig, and may attach a consent configuration with linked terms text.
 * launchPatientMedicalForm runs the flow in the caller's lifecycle scope and suspends in
 * getPatientMedicalInfo until the fetch callback resumes it. It then maps the result into
 * FormModuleScreenData and passes it to AssessmentWrapper.launchForm. buildConsentConfig builds
 * the JSON body for the consent save path and, when asked, the message from buildTermsText, which
 * also records each link URL with its label in the config's spannableTagsList.
 */
package quadevel.patientmanagement.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.assessment.data.AssessmentWrapper
import com.quadevel.assessment.data.model.ConsentConfig
import com.quadevel.assessment.data.model.ConsentRequestBody
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.flores.Flores

import quadevel.patientmanagement.PMMCallback
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.domain.model.PatientMedicalInfo

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

import timber.log.Timber

object PatientMedicalInfoBuilder {

    /**
     * Path stored as saveConsentPath in each ConsentConfig that buildConsentConfig returns.
     */
    const val SAVE_CONSENT_PATH = "v3/patients/consent"

    /**
     * Turns the callback-based fetchPatientById into a suspend call; it resolves to null on a
     * fetch error, and launchPatientMedicalForm then launches nothing.
     */
    private suspend fun getPatientMedicalInfo(
        context: Context,
        patientID: String,
        isConsentRequired: Boolean,
    ) = suspendCancellableCoroutine<PatientMedicalInfo?> { pmMedicalInfA ->
        val patientMedicalInfo = PatientMedicalInfo()
        PatientManagement.fetchPatientById(
            patientID,
            object : PMMCallback<Patient, UCError> {
                override fun onSuccess(patient: Patient) {
                    // The match ignores case, and any value other than "female" selects the male
                    // form group.
                    val isFemale = patient.gender.equals("female", true)
                    val formGroupId = if (isFemale) {
                        PMMConfig.getInstance().profileConfiguration?.medicalInfoConfiguration?.assessmentGroup?.patientMedicalInfoFemale
                    } else {
                        PMMConfig.getInstance().profileConfiguration?.medicalInfoConfiguration?.assessmentGroup?.patientMedicalInfoMale
                    }
                    // This stays null when any link in the config chain is missing, and it is
                    // passed on unchanged as formGroupExternalId.
                    patientMedicalInfo.formGroupId = formGroupId

                    // Consent is attached only when it is requested and the patient's consent is
                    // not "true" in any case; a null consent makes the safe call yield null, which
                    // is not true, so it counts as not given.
                    if (isConsentRequired && patient.consent?.equals("true", true) != true) {
                        patientMedicalInfo.consentConfig =
                            buildConsentConfig(context, patientID, true)
                    }

                    pmMedicalInfA.resume(patientMedicalInfo)
                }

                override fun onError(ucError: UCError) {
                    pmMedicalInfA.resume(null)
                }
            },
        )
    }

    fun buildConsentConfig(
        context: Context,
        patientID: String,
        includeTerms: Boolean,
    ): ConsentConfig {
        // The body is a one-element list for this patient with the flag true, so Gson writes a
        // JSON array.
        val body = listOf(ConsentRequestBody(patientID, true))
        // A serialization failure is logged and leaves requestBody null instead of throwing.
        val jsonBody = try {
            Gson().toJson(body)
        } catch (e: Exception) {
            Timber.d(e)
            null
        }
        val consentConfig = ConsentConfig(
            saveConsentPath = SAVE_CONSENT_PATH,
            requestBody = jsonBody,
        )
        if (includeTerms)
            consentConfig.consentMessageSpannable = buildTermsText(context, consentConfig)
        return consentConfig
    }

    /**
     * Joins four strings with single spaces, then gives the second and the fourth the same colour,
     * URL and bold spans.
     */
    private fun buildTermsText(context: Context, consentConfig: ConsentConfig): SpannableString {
        // Without a login configuration or its URLs, both links fall back to empty strings, but
        // the spans and tag entries are still set.
        val privacyNoticeUrl = Flores.getLoginConfiguration()?.supportUrls?.pPUrl ?: ""
        val termsOfServiceUrl = Flores.getLoginConfiguration()?.supportUrls?.tncUrl ?: ""

        val consentBeforeAction = context.getString(R.string.pmm_message_term_of_service)

        val consentAction1 = context.getString(com.quadevel.flores.R.string.fl_message_term_of_service_action2)
        val consentMidText = context.getString(com.quadevel.flores.R.string.fl_message_term_of_service_part2)
        val consentAction2 = context.getString(R.string.pmm_message_term_of_service_actions)

        val fullText =
            "$consentBeforeAction $consentAction1 $consentMidText $consentAction2"

        // Each +1 skips one space from the template, so changing the separators misplaces the
        // spans. For example, with lengths 10, 14, 3 and 12, the offsets are 11, 25, 30 and 42,
        // and 42 equals fullText's length.
        val iAction1Pos = consentBeforeAction.length + 1
        val imid = consentAction1.length + iAction1Pos
        val iAction2Pos = imid + 1 + consentMidText.length + 1
        val consentEndPos = iAction2Pos + consentAction2.length

        val spannableString = SpannableStringBuilder(fullText)

        val color = ContextCompat.getColor(context, R.color.color_2f7de1)

        val colorSpan1 = ForegroundColorSpan(color)
        spannableString.setSpan(colorSpan1, iAction1Pos, imid, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val urlSpan1 = URLSpan(privacyNoticeUrl)
        spannableString.setSpan(urlSpan1, iAction1Pos, imid, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            iAction1Pos,
            imid,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        // Keyed by URL, so the label can be looked up from a tapped link.
        consentConfig.spannableTagsList[privacyNoticeUrl] = "Privacy Notice"

        val colorSpan2 = ForegroundColorSpan(color)
        spannableString.setSpan(colorSpan2, iAction2Pos, consentEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val urlSpan2 = URLSpan(termsOfServiceUrl)
        spannableString.setSpan(urlSpan2, iAction2Pos, consentEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            iAction2Pos,
            consentEndPos,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        consentConfig.spannableTagsList[termsOfServiceUrl] = "Terms Of Use"

        // Copies the built text and its spans into a SpannableString.
        return SpannableString(spannableString)
    }

    /**
     * Returns the Job so the caller can cancel it; nothing is launched when getPatientMedicalInfo
     * yields null.
     */
    fun launchPatientMedicalForm(config: MedicalInfoBuilderConfig): Job = config.lifecycleScope.launch {
        val patientMedicalInfo =
            getPatientMedicalInfo(
                config.context,
                config.patientID,
                config.isConsentRequired,
            )
        Timber.d("PatientMedicalInfo: $patientMedicalInfo")
        patientMedicalInfo?.let { medicalInfo ->
            val formModuleScreenData = FormModuleScreenData(
                serviceReferenceId = config.serviceReferenceId,
                selectedUserId = config.patientID,
                formGroupExternalId = medicalInfo.formGroupId,
                consentConfig = medicalInfo.consentConfig,
                profileTypeSource = config.profileType,
                formGroupSource = config.formGroupSource,
                patientName = config.patientName,
                entryBottomSheetConfig = config.entryBottomSheetConfig,
                formBanner = config.formBanner
            )
            // Logs the medical-info add event before the form opens, and only when profileType is
            // set and is not MEDICAL_UPDATE.
            config.profileType?.let {
                if (config.profileType != ProfileType.MEDICAL_UPDATE) {
                    AnalyticsLogger.getInstance().logMedicalInfoAdd(it)
                }
            }
            AssessmentWrapper.launchForm(
                config.context,
                formModuleScreenData,
            )
        }
    }
}
