/*
 * Renders the medical-records section of a chat progress screen. The status string of the view
 * model's medicalRecords state selects one of three outputs: ShowInitialLoader, a no-record panel,
 * or a lazy list. Each list entry is sent by record type to a card that hosts an inflated
 * view-binding layout through AndroidView. The binding is kept in the root view's tag so the
 * update block can rebind it without inflating again. Binding functions fill in dates, localized
 * titles and styled "sent"/"taken" prefixes. They also attach click handlers that start the
 * consultation history screen, or launch an assessment micro-app and then write the form group
 * name and consultation id to shared preferences.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressScreenAttributes
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordType
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.databinding.ItemCvFormRecapBinding
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.ui.ConsultationHistoryActivity
import com.quadevel.eprescription.databinding.ItemCvProgressNotesPatientBinding
import com.quadevel.flores.utils.CustomTypefaceSpan
import com.quadevel.madura.chat.messagetypes.form.FormRecapPayload
import com.quadevel.madura.chat.messagetypes.progressnotes.ProgressNotesPayload
import com.quadevel.microplatform.MicroAppPlatform
import java.util.Locale
import timber.log.Timber

@Composable
fun MedicalRecordsView(chatProgressScreenAttributes: ChatProgressScreenAttributes) {
    // This spacer is drawn for every status, so the top gap is present even while loading or when
    // nothing else renders.
    Spacer(
        modifier = Modifier
            .size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp))
    )

    // collectAsState recomposes this function on each emission. If the value is null or its status
    // matches none of the three strings, the when has no branch and only the spacer shows.
    val medicalRecords = chatProgressScreenAttributes.chatProgressViewModel.medicalRecords.collectAsState().value

    when {
        medicalRecords?.status == "loading" -> ShowInitialLoader()
        // An error status and a success with null data show the same no-record panel, so the user
        // cannot tell them apart.
        medicalRecords?.status == "error" -> {
            Timber.d("MedicalRecordsView(), Error loading Medical Records")
            ChatProgressError(
                title = stringResource(id = com.quadevel.doctor.consultation.R.string.no_medical_record),
                description = stringResource(id = com.quadevel.doctor.consultation.R.string.medical_documents_such_as_doctor_s_notes_and_digital_prescriptions_will_be_stored_here)
            )
        }
        medicalRecords?.status == "success" -> {
            val medicalRecordsData = medicalRecords.data
            // Only null data reaches this branch. An empty list goes to the LazyColumn below,
            // which then has no items and shows a blank area rather than the panel.
            if (medicalRecordsData == null) {
                Timber.d("MedicalRecordsView(), Error loading Medical Records")
                ChatProgressError(
                    title = stringResource(id = com.quadevel.doctor.consultation.R.string.no_medical_record),
                    description = stringResource(id = com.quadevel.doctor.consultation.R.string.medical_documents_such_as_doctor_s_notes_and_digital_prescriptions_will_be_stored_here)
                )
            } else {
                LazyColumn (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(id = R.dimen.dp_16))
                ) {
                    // The local val shadows the list of the same name, so inside this block
                    // medicalRecordsData is the single record at index.
                    items(medicalRecordsData.size) { index ->
                        val medicalRecordsData = medicalRecordsData[index]
                        // Each record is preceded by its own gap, including the first one, which
                        // stacks under the gap at the top.
                        Spacer(
                            modifier = Modifier
                                .size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_14dp))
                        )
                        SetUpChatMessages(chatProgressScreenAttributes, medicalRecordsData)

                    }
                }
            }
        }
    }
}

@Composable
fun SetUpChatMessages(chatProgressScreenAttributes: ChatProgressScreenAttributes, medicalRecordsData: MedicalRecordsData) {
    // Record types are matched against the enum's value strings. A type that matches neither
    // renders nothing, and the cast on each branch throws if recordData is not the expected
    // payload class.
    if (medicalRecordsData.recordType == MedicalRecordType.CONSULTATION_RECAP.value) {
        val payload = medicalRecordsData.recordData as ProgressNotesPayload
        SetUpProgressNotesCard(chatProgressScreenAttributes, payload)
    } else if (medicalRecordsData.recordType == MedicalRecordType.FORM_RECAP.value){
        val payload = medicalRecordsData.recordData as FormRecapPayload
        SetUpFormRecapCard(payload, chatProgressScreenAttributes)
    }
}

@Composable
fun SetUpFormRecapCard(
    formRecapPayload: FormRecapPayload,
    chatProgressScreenAttributes: ChatProgressScreenAttributes
) {
    val context = LocalContext.current
    // factory inflates the layout once for this AndroidView. update runs after that and again
    // whenever the captured payload or attributes change, so all text and listeners are set there.
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = {
            val view = ItemCvFormRecapBinding.inflate(LayoutInflater.from(context))
            view.root.apply {
                // Storing the binding in the tag lets update reach the child views. If the tag is
                // not this binding type, the as? cast yields null and update does nothing.
                tag = view
            }
        },
        update = { view ->
            (view.tag as? ItemCvFormRecapBinding)?.let { viewHolder ->
                bindFormRecapDetails(formRecapPayload, viewHolder, chatProgressScreenAttributes)
            }
        })
}

@Composable
fun SetUpProgressNotesCard(
    chatProgressScreenAttributes: ChatProgressScreenAttributes,
    progressNotesPayload: ProgressNotesPayload
) {
    val context = LocalContext.current
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = {
            val view = ItemCvProgressNotesPatientBinding.inflate(LayoutInflater.from(context))
            view.root.apply {
                tag = view
            }
        },
        update = { view ->
            (view.tag as? ItemCvProgressNotesPatientBinding)?.apply {
                bindProgressNotesCard(chatProgressScreenAttributes, progressNotesPayload, this)
            }
        })
}

private fun bindProgressNotesCard(
    chatProgressScreenAttributes: ChatProgressScreenAttributes,
    progressNotesPayload: ProgressNotesPayload,
    binding: ItemCvProgressNotesPatientBinding
) {
    // A null cardSentAt leaves tvSentDateTime with whatever text it already had, because nothing
    // clears it.
    progressNotesPayload.cardSentAt?.let { dateSent ->
        val dateToSent = DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMMM yyyy, HH:mm", dateSent)
        binding.tvSentDateTime.text = buildSentOnText(dateToSent, binding)
    }

    // A null diagnosis or doctor name is shown as an empty string rather than the literal "null".
    binding.tvLatestDiagnosis.text = progressNotesPayload.latestDiagnosis ?: ""

    progressNotesPayload.lastConsultation?.let { lastConsultation ->
        val dateOfConsultation = DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMMM yyyy", lastConsultation)
        binding.tvLastConsultation.text = dateOfConsultation
    }

    binding.tvConsultedWith.text = progressNotesPayload.doctorName ?: ""

    // The count is passed as a string argument to s_times; for example, 3 fills the placeholder
    // with "3".
    progressNotesPayload.followupCount?.let { count ->
        binding.tvFollowedUp.text = binding.root.context.getString(R.string.s_times,count.toString())
    }

    // Only "completed" or "closed" hides the button, shows the can't-be-viewed panel and hides
    // viewWhite. Any other status, including null, takes the else branch.
    if (chatProgressScreenAttributes.consultationStatus == "completed" || chatProgressScreenAttributes.consultationStatus == "closed") {
        binding.btnProgressNotes.visibility = View.GONE
        binding.clProgressNotesCanNotBeViewed.visibility = View.VISIBLE
        binding.viewWhite.visibility = View.GONE
    } else {
        binding.btnProgressNotes.visibility = View.VISIBLE
        binding.clProgressNotesCanNotBeViewed.visibility = View.GONE
        binding.viewWhite.visibility = View.VISIBLE
    }

    // The listener is replaced on every update, so a click always uses the payload and attributes
    // from the latest bind.
    binding.btnProgressNotes.setOnClickListener {
        onProgressNotesClick(progressNotesPayload, binding, chatProgressScreenAttributes)
    }
}

private fun onProgressNotesClick(
    progressNotesPayload: ProgressNotesPayload,
    binding: ItemCvProgressNotesPatientBinding,
    chatProgressScreenAttributes: ChatProgressScreenAttributes
) {
    // With a null consultationId the click does nothing. isDigitalClinicConsultation is true only
    // when consultationType equals "digital_clinic".
    progressNotesPayload.consultationId?.let { consultationId ->

        val intent = ConsultationHistoryActivity.createIntent(
            context = binding.root.context,
            consultationIdOfPrescription = consultationId,
            progressesId = progressNotesPayload.groupId,
            isChatScreen = true,
            isDigitalClinicConsultation = chatProgressScreenAttributes.consultationType == "digital_clinic"
        )
        binding.root.context.startActivity(intent)
    }
}

private fun bindFormRecapDetails(formRecapPayload: FormRecapPayload,
                                 binding: ItemCvFormRecapBinding,
                                 chatProgressScreenAttributes: ChatProgressScreenAttributes) {
    // This stays empty when updatedAt is null, and the empty string is then passed to the
    // micro-app as sub_title.
    var dateOfConsultation: String = ""
    formRecapPayload.updatedAt?.let { updatedAt ->
        val dateSent = DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMMM yyyy, HH:mm", updatedAt)
        binding.tvSentDateTime.text = buildTakenOnText(dateSent, binding)
        // This is formatted as a date only, without the time, then wrapped in the taken-on text.
        // toString drops the color and font spans, leaving plain text for sub_title.
        dateOfConsultation = DateUtil.getDateWithCustomFormat(Locale.getDefault(), "dd MMMM yyyy", updatedAt)
        dateOfConsultation = buildTakenOnText(dateOfConsultation, binding).toString()
    }
    binding.tvFormGroupTitle.text = getLocalizedTitle(formRecapPayload.formGroupTitle, binding)
    binding.tvForms.text = buildFormsText(formRecapPayload, binding)
    // The lambda captures dateOfConsultation as it stands after this bind, so the click uses the
    // value computed here.
    binding.btnFormRecap.setOnClickListener {
        onFormRecapClick(formRecapPayload, dateOfConsultation, binding, chatProgressScreenAttributes)
    }
}

private fun onFormRecapClick(
    formRecapPayload: FormRecapPayload,
    date: String,
    binding: ItemCvFormRecapBinding,
    chatProgressScreenAttributes: ChatProgressScreenAttributes
    ) {
    // A null currentConsultationId is sent as an empty referrerId.
    openAssessmentDetail(formRecapPayload,
        date,
        binding,
        chatProgressScreenAttributes.currentConsultationId ?: "")

    // Preferences are written after openAssessmentDetail even when that call returns without
    // launching because an id was missing.
    saveFormRecapPreferences(formRecapPayload, binding)
}

private fun saveFormRecapPreferences(
    formRecapPayload: FormRecapPayload,
    binding: ItemCvFormRecapBinding
) {
    val preferenceUtil = SharedPreferenceUtils.create(MicroAppPlatform.context)
    // A null localized title or a null consultationId becomes the string "null" through toString,
    // and that string is what gets stored.
    preferenceUtil.putString("form_group_name", getLocalizedTitle(formRecapPayload.formGroupTitle, binding).toString())
    preferenceUtil.putString("consultation_id", formRecapPayload.consultationId.toString())
}

private fun openAssessmentDetail(formRecapPayload: FormRecapPayload,
                                 date: String,
                                 binding: ItemCvFormRecapBinding,
                                 currentConsultationId: String) {
    val formGroupSubmissionExternalId = formRecapPayload.formGroupSubmissionExternalId
    // Launching requires both formGroupSubmissionExternalId and consultationId to be non-empty; if
    // either is null or "", nothing happens.
    if (!formGroupSubmissionExternalId.isNullOrEmpty()) {
        val microAppId = formRecapPayload.consultationId
        if (!microAppId.isNullOrEmpty()) {
            // The source is set before launchMicroApp so it is already in place when the micro-app
            // starts.
            MicroAppPlatform.setSource("H4D")
            MicroAppPlatform.launchMicroApp(binding.root.context,
                "com.quadevel.assessment.detail",
                hashMapOf(
                    "screen_id" to formGroupSubmissionExternalId.toString(),
                    "consultationId" to microAppId.toString(),
                "referrerId" to currentConsultationId,
                    "sub_title" to date))
        }
    }
}

/**
 * Each form title becomes a bullet line, with newlines only between lines. For example, titles A
 * and B give "•  A\n•  B", and an empty forms list gives "". A null title appends "•  null".
 */
private fun buildFormsText(payload: FormRecapPayload, binding: ItemCvFormRecapBinding): StringBuilder {
    val textForms = StringBuilder("")
    payload.forms.forEachIndexed { index, form ->
        textForms.append("\u2022  " + getLocalizedTitle(form.title, binding))
        if (index < payload.forms.size - 1) {
            textForms.append("\n")
        }
    }
    return textForms
}

/**
 * The English app language picks the title's default field; any other language picks its id field.
 * A null title returns null.
 */
private fun getLocalizedTitle(title: FormRecapPayload.Title?, binding: ItemCvFormRecapBinding) : String? {
    return if (LangUtil.isEnglishVersion(binding.root.context)) {
        title?.default
    } else {
        title?.id
    }
}

/**
 * The first N characters of the formatted text get a color span and, if a font loaded, a bold
 * span, where N is the length of the sent string. This assumes sent_on_s begins with that word.
 * When loadFontOrDefault returns null, only the color is applied.
 */
private fun buildSentOnText(dataToSent: String?, binding: ItemCvProgressNotesPatientBinding): CharSequence {
    val text = String.format(binding.root.context.getString(R.string.sent_on_s), dataToSent)
    val content = SpannableStringBuilder(text)
    val sentString = SpannableStringBuilder(binding.root.context.getString(R.string.sent))
    val typeface = loadFontOrDefault(
        binding.root.context, com.quadevel.doctor.consultation.R.font.nunito_bold
    )
    val color = ContextCompat.getColor(binding.root.context, com.quadevel.doctor.consultation.R.color.color_07875a)
    // SPAN_EXCLUSIVE_INCLUSIVE extends the span over text later inserted at its end, but not at
    // its start.
    content.setSpan(ForegroundColorSpan(color),
        /* start = */ 0,
        /* end = */ sentString.length,
        /* flags = */ Spanned.SPAN_EXCLUSIVE_INCLUSIVE
    )
    typeface?.let { font ->
        content.setSpan(
            CustomTypefaceSpan("", font),
            /* start = */ 0,
            /* end = */ sentString.length,
            /* flags = */ Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    // concat on the single spanned value returns a CharSequence that keeps its spans.
    return TextUtils.concat(content)
}

/**
 * This mirrors buildSentOnText for the form recap card, styling the leading taken word of
 * taken_on_s with the same color and optional bold font.
 */
private fun buildTakenOnText(dataToSent: String?, binding: ItemCvFormRecapBinding): CharSequence {
    val text = String.format(binding.root.context.getString(R.string.taken_on_s), dataToSent)
    val content = SpannableStringBuilder(text)
    val sentString = SpannableStringBuilder(binding.root.context.getString(R.string.taken))
    val typeface = loadFontOrDefault(
        binding.root.context, com.quadevel.doctor.consultation.R.font.nunito_bold
    )
    val color = ContextCompat.getColor(binding.root.context, com.quadevel.doctor.consultation.R.color.color_07875a)
    content.setSpan(ForegroundColorSpan(color),
        /* start = */ 0,
        /* end = */ sentString.length,
        /* flags = */ Spanned.SPAN_EXCLUSIVE_INCLUSIVE
    )
    typeface?.let { font ->
        content.setSpan(
            CustomTypefaceSpan("", font),
            /* start = */ 0,
            /* end = */ sentString.length,
            /* flags = */ Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    return TextUtils.concat(content)
}
