/*
 * Turns note and prescription typing signals into JSON typing events and publishes them to the
 * current chat room. setRoomId has to be called first, because onTypingEvent does nothing while
 * roomId is null. Note events and prescription stops are sent at once, while a prescription start
 * is posted 1500 ms later on a handler bound to a background looper. Every prescription signal
 * first clears what is still pending on that handler. When the resources and chat service fields
 * are null, they are looked up from DoctorConsultationConfig and MaduraModuleProtocolImpl on each
 * call.
 */
package com.quadevel.doctor.consultation.eprescriptionclient

import android.content.res.Resources
import android.os.Handler
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.eprescription.delegates.RecommendationEventDelegate
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import org.json.JSONObject
import timber.log.Timber

const val CUSTOM_EVENT_CONTENT_NOTES = "notes"
const val CUSTOM_EVENT_CONTENT_PRESCRIPTION = "prescription"
const val CUSTOM_EVENT_TYPING = "typing"

object RecommendationEventDelegateImpl : RecommendationEventDelegate {

    /**
     * Target room for every event; null until setRoomId gives it a value.
     */
    private var roomId: String? = null

    /**
     * Created on first use by getHandler, so the background looper is only touched once a
     * prescription event needs it.
     */
    private lateinit var handler: Handler

    private var resources: Resources? = null

    private var chatServiceProtocol: ChatServiceProtocol? = null

    /**
     * When no Resources are held, it reads the application context's resources through
     * requireInstance on every call.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun getResources(): Resources =
        resources ?: DoctorConsultationConfig.requireInstance().applicationContext.resources

    /**
     * The result can still be null; sendCustomEvent then publishes nothing.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun getChatServiceProtocol(): ChatServiceProtocol? =
        chatServiceProtocol ?: MaduraModuleProtocolImpl.getChatService()

    @GeneratedAliasExcludeFromTestCoverage
    private fun getHandler(): Handler {
        if (!(::handler.isInitialized)) {
            handler = Handler(BackgroundLooper.getLooper())
        }
        return handler
    }

    fun setRoomId(roomId: String?) {
        RecommendationEventDelegateImpl.roomId = roomId
    }

    /**
     * Only COMPOSING_NOTES and COMPOSING_MR produce an event; any other type is just logged.
     */
    override fun onTypingEvent(type: String, isStarting: Boolean) {
        roomId?.let { room_id ->
            val resources = getResources()
            var isNoteType = false
            var publishString = ""
            if (type == "COMPOSING_NOTES" || type == "COMPOSING_MR") {
                isNoteType = true
            }
            if (isNoteType) {
                // The two payloads share event, is_starting and display_text; only the content
                // value and the two localized strings differ.
                publishString = if (type == "COMPOSING_NOTES") {
                    JSONObject().apply {
                        put("event", CUSTOM_EVENT_TYPING)
                        put("content", CUSTOM_EVENT_CONTENT_NOTES)
                        put("is_starting", isStarting)
                        put("display_text",
                                JSONObject().apply {
                                    put("default", resources.getString(R.string.typing_notes))
                                    put("id", resources.getString(R.string.typing_notes_id))
                                })
                    }.toString()
                } else {
                    JSONObject().apply {
                        put("event", CUSTOM_EVENT_TYPING)
                        put("content", CUSTOM_EVENT_CONTENT_PRESCRIPTION)
                        put("is_starting", isStarting)
                        put("display_text",
                                JSONObject().apply {
                                    put("default", resources.getString(R.string.typing_mr))
                                    put("id", resources.getString(R.string.typing_mr_id))
                                })
                    }.toString()
                }
                // Parses the string built above again into a new JSONObject for the event.
                val customEvent = ChatRoomCustomEvent(JSONObject(publishString))
                // Notes events go out at once; a prescription typing start is debounced, and a
                // prescription stop cancels a start still pending
                if (!isStarting || type == "COMPOSING_NOTES") {
                    // A prescription stop clears any start still waiting, so the start can't
                    // arrive after it; for example, a start at 0 ms and a stop at 800 ms send only
                    // the stop.
                    if (type == "COMPOSING_MR") {
                        getHandler().removeCallbacksAndMessages(null)
                    }
                    sendCustomEvent(customEvent, room_id)
                } else {
                    // Each new prescription start restarts the 1500 ms wait; starts at 0 ms and
                    // 1000 ms send a single start at about 2500 ms.
                    getHandler().removeCallbacksAndMessages(null)
                    getHandler().postDelayed({ sendDelayedEvent(customEvent, room_id) }, 1500L)
                }
            } else {
                Timber.d("unknown type while sending custom event, returning")
            }
        }
    }

    /**
     * Runs on the background looper with the room id captured when the start was posted, not the
     * current field.
     */
    private fun sendDelayedEvent(customEvent: ChatRoomCustomEvent, roomId: String?) {
        sendCustomEvent(customEvent, roomId)
    }

    private fun sendCustomEvent(customEvent: ChatRoomCustomEvent, roomID: String?) {
        // Only null is checked; otherwise the event is logged and handed to the chat service, or
        // dropped if that service is null.
        if (roomID == null) {
            Timber.e(" room id NULL or Empty")
            return
        }
        Timber.d(" customEvent %s ", customEvent.eventJson?.toString())
        getChatServiceProtocol()?.publishCustomEvent(customEvent, roomID)
    }
}
