package com.quadevel.eprescription.network.model

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.quadevel.androidcommons.datetime.DateUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.NotesInfo
import java.util.Locale

/**
 * One version of the doctor's notes of a consultation, as the consultation API returns it
 * (consultation_notes.doctor_note) and as the app submits it. The ICD codes travel as backend ids
 * (primary_diagnostic_code, comma-joined secondary_diagnostic_code); the resolved DiagnosisCode
 * objects are kept out of the JSON.
 */
class DoctorNote(
    @SerializedName("advice")
    var advice: String? = null,
    @SerializedName("possible_diagnosis")
    var diagnosis: String? = null,
    @SerializedName("symptoms")
    var symptoms: String? = null,
    @SerializedName("comments")
    var comments: String? = null,
    @Transient
    var primaryDiagnosis: DiagnosisCode? = null,
    @Transient
    var secondaryDiagnosis: List<DiagnosisCode>? = null,
    @SerializedName("primary_diagnostic_code")
    var primaryDiagnosisCode: String? = null,
    @SerializedName("secondary_diagnostic_code")
    var secondaryDiagnosisCode: String? = null,
    @SerializedName("wrong_profile")
    var isProfileSelectedChanged: Boolean? = null,
    @SerializedName("revise_reason")
    var reasonProfileChange: String? = null,
    @SerializedName("is_edited")
    var isEdited: Boolean = false,
    @SerializedName("created_at")
    var createdAt: Long? = null,
    @SerializedName("revise_version")
    var reviseVersion: Int = 0,
    @SerializedName("summary")
    var consultationBrief: String? = null,
    @SerializedName("generated_by_aida")
    var generatedByAida: Boolean? = null,
    @SerializedName("image_urls")
    var uploadDocsLinks: String? = null,
    @SerializedName("document_id")
    var airbenderDocList: String? = null,
    @SerializedName("patient_current_condition")
    var patientCurrentCondition: String? = null,
    @SerializedName("patient_condition_after_initial_assessment")
    var patientConditionAfterInitialAssessment: String? = null,
    @SerializedName("airbender_generated_documents")
    var airbenderGeneratedDocuments: Boolean? = null,
) {
    @SerializedName("id")
    var noteId: String? = null

    @SerializedName("consulted_patient_name")
    var consultedPatientName: String? = null

    @SerializedName("consulted_patient_gender")
    var consultedPatientGender: String? = null

    @SerializedName("consulted_patient_age")
    var consultedPatientAge: String? = null

    @SerializedName("consulted_patient_weight")
    var consultedPatientWeight: String? = null

    /**
     * The notes as the prescription screens hold them. The ICD codes stay backend ids until
     * they are resolved; the created time becomes the sent date.
     */
    fun toNotesInfo(): NotesInfo {
        val notesInfo = NotesInfo()
        notesInfo.advice = advice
        notesInfo.diagnosis = diagnosis
        notesInfo.symptoms = symptoms
        notesInfo.comments = comments
        notesInfo.saveDiagnosisInfo(primaryDiagnosis, secondaryDiagnosis)
        notesInfo.primaryDiagnosisCodeBackend = primaryDiagnosisCode
        notesInfo.secondaryDiagnosisCodeBackend = secondaryDiagnosisCode
        notesInfo.isProfileSelectedCorrect = isProfileSelectedChanged?.not()
        notesInfo.reviseReason = reasonProfileChange
        notesInfo.reviseVersion = reviseVersion
        notesInfo.sentDate = createdAt?.formatDate()
        notesInfo.consultationBrief = consultationBrief
        notesInfo.isGeneratedByAIDA = generatedByAida == true
        notesInfo.airbenderGeneratedDocuments = airbenderGeneratedDocuments == true
        notesInfo.patientCurrentCondition = patientCurrentCondition
        notesInfo.patientConditionAfterInitialAssessment = patientConditionAfterInitialAssessment
        notesInfo.consultedPatientName = consultedPatientName
        notesInfo.consultedPatientGender = consultedPatientGender
        notesInfo.consultedPatientAge = consultedPatientAge
        notesInfo.consultedPatientWeight = consultedPatientWeight
        // The summary sends the patient media and the Aida documents as JSON lists (a blank
        // when there are none).
        fromJsonList<ImageModel>(uploadDocsLinks)?.let { notesInfo.mediaUrlList = it }
        notesInfo.documentIdList = fromJsonList<String>(airbenderDocList)
        return notesInfo
    }

    private inline fun <reified T> fromJsonList(json: String?): List<T>? =
        json?.takeIf { it.isNotBlank() }?.let {
            try {
                Gson().fromJson<List<T>>(it, TypeToken.getParameterized(List::class.java, T::class.java).type)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
}

/**
 * Converts a nullable timestamp into a formatted date string in the default locale.
 * A null timestamp is treated as 0.
 *
 * @param format date pattern, defaults to "dd MMMM yyyy, HH:mm"
 * @return formatted date string
 */
fun Long?.formatDate(format: String = "dd MMMM yyyy, HH:mm"): String {
    // A null timestamp becomes 0L, so it formats as the date for timestamp 0 instead of failing.
    return DateUtil.getDateWithCustomFormat(Locale.getDefault(), format, this ?: 0L)
}

/**
 * Builds a styled SpannableStringBuilder: the "sent" label in bold and colored,
 * followed by a space and the "sent on date" text.
 *
 * @param sentDate date string already formatted
 * @param context Android context (used for colors and strings)
 * @return spannable with the highlighted label
 */
fun buildSentLabel(sentDate: String, context: Context): SpannableStringBuilder {
    val spannableBuilder = SpannableStringBuilder()
    val sentPre = context.resources.getColor(R.color.color_07875a)
    val foregroundPre = ForegroundColorSpan(sentPre)

    val start = spannableBuilder.length
    val boldSpan = StyleSpan(Typeface.BOLD)
    // start and boldStart are both 0 because the builder is still empty, so both spans cover
    // exactly the sent label.
    val boldStart = spannableBuilder.length
    spannableBuilder.append(context.resources.getString(R.string.sent))
    // INCLUSIVE_EXCLUSIVE keeps text appended at the span end outside it, so the date that follows
    // stays plain.
    spannableBuilder.setSpan(boldSpan, boldStart, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    spannableBuilder.setSpan(foregroundPre, start, spannableBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    val result = spannableBuilder
            .append(" ")
            .append(context.resources.getString(R.string.sent_on_date, sentDate))
    return result

}

/**
 * Formats a nullable timestamp (epoch milliseconds) with the given pattern in the default locale;
 * a null timestamp gives null.
 */
fun formatTimestamp(timestamp: Long?, format: String): String? =
    timestamp?.let { DateUtil.getDateWithCustomFormat(Locale.getDefault(), format, it) }
