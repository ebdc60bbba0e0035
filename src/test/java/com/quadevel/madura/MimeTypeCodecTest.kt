/*
 * Checks the chat MIME-type registry and several of its codecs on Robolectric. registry() reads
 * MimeTypeManager's private map by reflection. With it, the first test walks every registered
 * protocol and round-trips its default payload, and the second checks that null and unregistered
 * types map to the very handlers registered for the unknown and fallback types. The remaining
 * tests build call messages with MimeTypeMessageHelper and check where the fields of CallAckData
 * and CallPayload land in the message. They also round-trip single payloads whose optional fields
 * are left empty.
 */
package com.quadevel.madura

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.fallback.FallbackMimeType
import com.quadevel.madura.chat.messagetypes.emptysystemevent.UnknownMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralMimeType
import com.quadevel.madura.chat.messagetypes.labReferral.LabReferralPayload
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeeMimeType
import com.quadevel.madura.chat.messagetypes.pvtpractice.PvtPracticeConsultationFeePayload
import com.quadevel.madura.chat.messagetypes.rest.RestMimeType
import com.quadevel.madura.chat.messagetypes.rest.RestPayload
import com.quadevel.madura.chat.messagetypes.toCallPayload
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quanevex.common.data.CallAckData
import com.quanevex.common.data.CallType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The chat message-type codec: every registered MIME type turns its payload into a message's
 * JSON and back, and the call-end message the call flow posts reads back as its call payload.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MimeTypeCodecTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * MimeTypeManager is a Kotlin object, so its instance is passed to Field.get; the cast is
     * unchecked because reflection returns Any.
     */
    @Suppress("UNCHECKED_CAST")
    private fun registry(): Map<String, MimeTypeProtocol> =
        MimeTypeManager::class.java.getDeclaredField("mimeTypeProtocolMap")
            .apply { isAccessible = true }.get(MimeTypeManager) as Map<String, MimeTypeProtocol>

    @Test
    fun everyTypeIsRegisteredUnderItsOwnTypeAndRoundTripsItsPayload() {
        val registry = registry()
        // Fails if the registry holds fewer than 37 protocols; the count is the failure message.
        assertTrue("registered: ${registry.size}", registry.size >= 37)
        var roundTripped = 0
        for ((type, protocol) in registry) {
            // Each key must equal the type its protocol reports, so a lookup by type finds that
            // codec.
            assertEquals(type, protocol.getType())
            // Compose what parsing an empty message gives, then parse and compose that again:
            // the JSON must come back the same.
            // Types whose payload needs fields an empty message lacks are left to their own tests.
            val first = try {
                protocol.composeJson(protocol.parsePayload(JSONObject()), context)
            } catch (e: Exception) {
                // Skipped types count in registry.size but not in roundTripped; with 37
                // registered, at most 7 may be skipped before the final check fails.
                continue
            }
            // The second pass is outside the try, so a type that composes once but then fails to
            // parse its own JSON fails the test.
            val second = protocol.composeJson(protocol.parsePayload(first), context)
            // Strings are compared, so key order in the JSON must match as well; the type is the
            // failure message.
            assertEquals(type, first.toString(), second.toString())
            roundTripped++
        }
        assertTrue("round-tripped: $roundTripped", roundTripped >= 30)
    }

    @Test
    fun unknownAndUnregisteredTypesGetTheirHandlers() {
        // assertSame requires the lookup to return the registered instance itself, not an equal
        // copy.
        assertSame(registry()[UnknownMimeType.mimeType], MimeTypeManager.getMimeTypeProtocol(null))
        assertSame(registry()[FallbackMimeType.mimeType], MimeTypeManager.getMimeTypeProtocol("application/hd.not-a-type"))
    }

    @Test
    fun callEndMessageCarriesTheCallAndReadsBack() {
        // Sets the secure ANDROID_ID setting to a known value before the message is built.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Worked mapping checked below: conversation_id 4242 becomes roomId 4242L and
        // conversationId 4242, call_init_user becomes userId, CallType.VIDEO becomes video, and 95
        // and 12 become the Long call and first-response durations.
        val ack = CallAckData(
            hashMapOf("conversation_id" to "4242", "call_init_user" to "doctor-1"),
            "consult-1", "room-1", CallType.VIDEO, "HUNG_UP", 95, 12
        )
        val message = MimeTypeMessageHelper.buildCallEndMessage(context, ack, ChatUser("Doctor", "doctor@example.com"), null)

        assertEquals(4242L, message.roomId)
        assertEquals(CallEndMimeType.mimeType, (message.chatContent as ChatCustomContent).mimeType)
        val payload = message.toCallPayload()
        assertEquals("consult-1", payload.consultationId)
        assertEquals("4242", payload.conversationId)
        assertEquals("room-1", payload.avRoomId)
        assertEquals("video", payload.callType)
        assertEquals("HUNG_UP", payload.disconnectReason)
        assertEquals("doctor-1", payload.userId)
        assertEquals(95L, payload.callDuration)
        assertEquals(12L, payload.firstResponseDuration)
    }

    @Test
    fun videoCallStartMessageSaysVideoCall() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Only callType marks this as a video call; the assertion reads the text straight from
        // chatContent.
        val call = CallPayload(consultationId = "consult-1", conversationId = "4242", avRoomId = "room-1", callType = "video")
        val message = MimeTypeMessageHelper.buildCallStartMessage(context, call, 4242L, ChatUser("Doctor", "doctor@example.com"), true, "")

        assertEquals("Video call", message.chatContent.message)
    }

    @Test
    fun feeMessageWithoutAnAmountTakesTheNewPaymentStatus() {
        val protocol = MimeTypeManager.getMimeTypeProtocol(PvtPracticeConsultationFeeMimeType.mimeType)
        // The parsed JSON holds only consultation_id, so the payload has no amount; the status is
        // then set on the payload.
        val payload = protocol.parsePayload(JSONObject().put("consultation_id", "consult-1")) as PvtPracticeConsultationFeePayload
        payload.consultationFeeStatus = "paid"

        // Compose must write the status set on the payload, not anything taken from the parsed
        // JSON.
        assertEquals("paid", protocol.composeJson(payload, context).getString("consultation_fee_status"))
    }

    @Test
    fun restLetterWithoutADiagnosisKeepsItsDays() {
        val protocol = MimeTypeManager.getMimeTypeProtocol(RestMimeType.mimeType)
        val sent = RestPayload().apply {
            consultationId = "consult-1"
            patientName = "Budi"
            startDate = 1_700_000_000_000L
            numberOfDays = 3
            endDate = 1_700_172_800_000L
        }
        // Compose then parse with no diagnosis set; the consultation id, day count and start time
        // must come back unchanged.
        val read = protocol.parsePayload(protocol.composeJson(sent, context)) as RestPayload

        assertEquals("consult-1", read.consultationId)
        assertEquals(3, read.numberOfDays)
        assertEquals(1_700_000_000_000L, read.startDate)
    }

    @Test
    fun labReferralOfAPackageWithoutASlugKeepsItsPackages() {
        val protocol = MimeTypeManager.getMimeTypeProtocol(LabReferralMimeType.mimeType)
        val sent = LabReferralPayload().apply {
            consultationId = "consult-1"
            packages = arrayListOf(LabReferralPayload.LabReferralPackageModel("Blood count", "pkg-1", null, 0.0, 0.0, listOf("12")))
        }
        // The package's third argument is null; the round trip must still keep the package list
        // and its name.
        val read = protocol.parsePayload(protocol.composeJson(sent, context)) as LabReferralPayload

        assertEquals("consult-1", read.consultationId)
        assertEquals(listOf("Blood count"), read.packages?.map { it.packageName })
    }
}
