/*
 * Extension functions on ChatMessage that turn its stored customData JSON string back into typed
 * payload objects. Each one looks up the protocol for a single mime type in MimeTypeManager, calls
 * parsePayload and casts the result, so a protocol that returns a different payload class fails
 * with ClassCastException. Building JSONObject from a string that is not a JSON object throws
 * JSONException. Only toHmoPayload catches that, and toAutomatedMessagePayload parses JSON handed
 * in by its caller instead of customData.
 */
package com.quadevel.madura.chat.messagetypes

import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusPayload
import com.quadevel.madura.chat.messagetypes.automatedmessage.AutomatedMessageMimeType
import com.quadevel.madura.chat.messagetypes.automatedmessage.AutomatedMessagePayload
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.chatcomplete.ChatCompleteMimeType
import com.quadevel.madura.chat.messagetypes.chatcomplete.ChatCompleteMimeTypePayload
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryPayload
import com.quadevel.madura.chat.messagetypes.form.FormRecapMimeType
import com.quadevel.madura.chat.messagetypes.form.FormRecapPayload
import com.quadevel.madura.chat.messagetypes.genericwelcome.GenericWelcomeMimeType
import com.quadevel.madura.chat.messagetypes.genericwelcome.GenericWelcomeMimeTypePayload
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.hmo.HmoPayload
import com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled.MiniconsultationOrderCancelledMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled.MiniconsultationOrderCancelledMimeTypePayload
import com.quadevel.madura.chat.messagetypes.progressnotes.ProgressNotesMimeType
import com.quadevel.madura.chat.messagetypes.progressnotes.ProgressNotesPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import org.json.JSONException
import org.json.JSONObject

/**
 * Internal, unlike the others, so only this module can call it; malformed customData makes it
 * throw JSONException.
 */
internal fun ChatMessage.toConsultationSummaryPayload(): ConsultationSummaryPayload {
    return MimeTypeManager
        .getMimeTypeProtocol(ConsultationSummaryMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as ConsultationSummaryPayload
}

/**
 * A null jsonObject short-circuits to a default AutomatedMessagePayload without touching the
 * protocol; otherwise the caller's JSON is parsed and the message's own customData is never read.
 */
@Throws(JSONException::class)
fun ChatMessage.toAutomatedMessagePayload(jsonObject: JSONObject?): AutomatedMessagePayload {
    if (jsonObject == null) return AutomatedMessagePayload()
    return MimeTypeManager
        .getMimeTypeProtocol(AutomatedMessageMimeType.mimeType)
        .parsePayload(jsonObject) as AutomatedMessagePayload
}

/**
 * Parses with the call-end protocol, so the call-end parsing rules decide the fields of the
 * returned CallPayload whatever call message it came from.
 */
@Throws(JSONException::class)
fun ChatMessage.toCallPayload(): CallPayload {
    return MimeTypeManager
        .getMimeTypeProtocol(CallEndMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as CallPayload
}

fun ChatMessage.toMiniconsultationOrderCancelledPayload(): MiniconsultationOrderCancelledMimeTypePayload {
    return MimeTypeManager
        .getMimeTypeProtocol(MiniconsultationOrderCancelledMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as MiniconsultationOrderCancelledMimeTypePayload
}

@Throws(JSONException::class)
fun ChatMessage.toFormRecapPayload(): FormRecapPayload {
    return MimeTypeManager
        .getMimeTypeProtocol(FormRecapMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as FormRecapPayload
}

@Throws(JSONException::class)
fun ChatMessage.toHmoPayload(): HmoPayload {
    // When customData is exactly the string "{}", the message text is parsed instead; e.g.
    // customData "{}" with text {"x":1} parses the text, while customData " {}" with a leading
    // space fails the equality check and is used as is.
    val customData = if (getCustomData() == "{}") chatContent.text else getCustomData()
    return MimeTypeManager
        .getMimeTypeProtocol(HmoMimeType.mimeType)
        .parsePayload(
            try {
                JSONObject(customData)
            } catch (e: Exception) {
                JSONObject("{}")
            }
        ) as HmoPayload
}

@Throws(JSONException::class)
fun ChatMessage.toAidaAssessmentStatusPayload(): AidaAssessmentStatusPayload {
    return MimeTypeManager
        .getMimeTypeProtocol(AidaAssessmentStatusMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as AidaAssessmentStatusPayload
}

@Throws(JSONException::class)
fun ChatMessage.toProgressNotesPayload(): ProgressNotesPayload {
    return MimeTypeManager
        .getMimeTypeProtocol(ProgressNotesMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as ProgressNotesPayload
}

fun ChatMessage.toGenericWelcomePayload(): GenericWelcomeMimeTypePayload {
    return MimeTypeManager
        .getMimeTypeProtocol(GenericWelcomeMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as GenericWelcomeMimeTypePayload
}

/**
 * The cast is not checked at compile time, so the result depends on which protocol MimeTypeManager
 * has registered for ChatCompleteMimeType.mimeType.
 */
fun ChatMessage.toChatCompletePayload(): ChatCompleteMimeTypePayload {
    return MimeTypeManager
        .getMimeTypeProtocol(ChatCompleteMimeType.mimeType)
        .parsePayload(JSONObject(getCustomData())) as ChatCompleteMimeTypePayload
}
