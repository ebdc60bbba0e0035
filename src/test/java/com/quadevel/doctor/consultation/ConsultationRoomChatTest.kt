package com.quadevel.doctor.consultation

import com.quadevel.doctor.SignedInDoctor
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsDisplayed
import androidx.core.graphics.ColorUtils
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup.openRoom
import com.quadevel.doctor.consultation.ConsultationTestSupport.PATIENT
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatAs
import com.quadevel.doctor.consultation.ConsultationTestSupport.texts
import com.quadevel.doctor.consultation.ConsultationTestSupport.views
import com.quadevel.doctor.consultation.chat.ui.activity.PhotoConfirmationDoctorActivity
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.domain.model.DoctorProfileInfo
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.flores.FloresTestSetup.awaitMain
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import stubs.backend.ConsultationBackend
import stubs.backend.ConsultationChatBackend

/**
 * The room's chat by use, opened as the app opens it, with the patient as a second chat client on
 * the chat server stand-in: a voice note, a photo with a caption, AIDA's suggestions, and the
 * doctor's and the patient's rows.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ConsultationRoomChatTest {

    /** The device's microphone: on stop the recording is in the file the recorder named. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun stop() {
            super.stop()
            File(outputPath).writeBytes(ByteArray(8_000) { (it % 100).toByte() })
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // The app leaves the foreground, as on a device: its waiting-request poller stops before the app's modules go.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    private fun roomIdOf(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("conversation_id").toLong()

    /** The file comment the doctor sent in [roomId], as the chat server holds it for the patient. */
    private fun sentFile(roomId: Long): JSONObject? =
        ChatBackend.comments.lastOrNull { it.optLong("room_id") == roomId && it.optString("type") == "file_attachment" }

    /** What the patient's app downloads from [url]. */
    private fun download(url: String): ByteArray = URL(url).openStream().use { it.readBytes() }

    private fun waitForTag(tag: String) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    }

    /** The doctor records a voice note in the room and sends it. */
    private fun sendVoiceNote() {
        waitForTag("chat_mic_button")
        compose.onAllNodesWithContentDescription("Record voice note").onFirst().performClick()
        waitForTag("voice_recording_stop")
        // A voice note shorter than a second is dropped.
        Thread.sleep(1_200)
        compose.onNodeWithTag("voice_recording_stop").performClick()
        waitForTag("voice_preview_send")
        compose.onNodeWithTag("voice_preview_send").performClick()
    }

    @Test
    @Config(application = TestDoctorApp::class, shadows = [Microphone::class])
    fun theRoomOfAnAudioVideoConsultationSendsAVoiceNoteThePatientReceives() {
        val room = openRoom("c-voice") { getJSONObject("attributes").put("video_audio_enabled", "true") }

        sendVoiceNote()
        awaitMain { sentFile(roomIdOf("c-voice")) != null }
        val url = sentFile(roomIdOf("c-voice"))!!.getJSONObject("payload").getString("url")
        assertEquals(8_000, download(url).size)
        awaitMain { views(room.window.decorView).any { it.id == com.quadevel.madura.ui.R.id.voice_note_time && it.isShown && it.width > 0 && (it as TextView).text.isNotEmpty() } }
        assertTrue(room.findViewById<View>(R.id.voice_note_mic).isShown)
    }

    /** On a phone's height, so that both voice notes' rows show. */
    @Test
    @Config(application = TestDoctorApp::class, shadows = [Microphone::class], qualifiers = "w411dp-h891dp")
    fun theDoctorsAndThePatientsVoiceNotesShowTheirLengthAndPlayOnTap() {
        // The device's audio decoder: every voice note plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) }
        openRoom("c-voice-play") { getJSONObject("attributes").put("video_audio_enabled", "true") }
        val roomId = roomIdOf("c-voice-play")
        sendVoiceNote()
        awaitMain { sentFile(roomId) != null }
        // The patient answers with a voice note of their own.
        val url = sentFile(roomId)!!.getJSONObject("payload").getString("url")
        chatAs(PATIENT, roomId, "[file] $url [/file]", "file_attachment", JSONObject().put("url", url).put("file_name", "voice.m4a"), sentFile(roomId)!!.getJSONObject("extras"))
        val playPause = { row: Int -> compose.onAllNodesWithTag("voice_note_play_pause")[row] }
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithTag("voice_note_play_pause").fetchSemanticsNodes().size == 2 }

        for (row in 0..1) {
            val length = compose.onAllNodesWithTag("voice_note_duration")[row].fetchSemanticsNode()
            assertTrue(length.config[SemanticsProperties.Text].joinToString().isNotEmpty() && length.size.width > 0)
            for (shown in listOf("Pause", "Play")) {
                playPause(row).performClick()
                compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); playPause(row).fetchSemanticsNode().config.getOrNull(SemanticsProperties.ContentDescription) == listOf(shown) }
            }
        }
    }

    @Test
    fun aPhotoSentWithACaptionReachesThePatientWithALoadableUrl() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val room = openRoom("c-photo-room")
        val picked = File(room.cacheDir, "throat.jpg")
        picked.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        // With nothing typed yet, attach and send each show a picture and say what they do.
        assertEquals("", room.findViewById<EditText>(R.id.field_message).text.toString())
        for ((id, said) in listOf(R.id.button_attach to "Attach a file", R.id.button_send to "Send message")) {
            val button = room.findViewById<ImageView>(id)
            assertTrue(button.isShown && button.width > 0 && button.drawable != null && button.contentDescription == said)
        }
        room.findViewById<View>(R.id.button_attach).performClick()
        var picker: DialogFragment? = null
        awaitMain { (room.supportFragmentManager.findFragmentByTag("file_picker_dialog") as? DialogFragment)?.view?.also { picker = room.supportFragmentManager.findFragmentByTag("file_picker_dialog") as DialogFragment } != null }
        picker!!.requireView().findViewById<View>(R.id.container_gallery).performClick()
        val gallery = shadowOf(room).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(room).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val confirmIntent = shadowOf(room).nextStartedActivityForResult
        val confirm = Robolectric.buildActivity(PhotoConfirmationDoctorActivity::class.java, confirmIntent.intent).setup().get()
        // The photo and its send button take room on the screen.
        for (id in listOf(R.id.ivPhoto, R.id.submit)) {
            val view = confirm.findViewById<View>(id)
            assertTrue(view.isShown && view.width > 0 && view.height > 0)
        }
        confirm.findViewById<EditText>(R.id.etFieldMessage).setText("throat, day 2")
        confirm.findViewById<View>(R.id.submit).performClick()
        shadowOf(room).receiveResult(confirmIntent.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)

        awaitMain { sentFile(roomIdOf("c-photo-room"))?.toString()?.contains("throat, day 2") == true }
        val url = sentFile(roomIdOf("c-photo-room"))!!.getJSONObject("payload").getString("url")
        assertTrue(url, url.startsWith(BackendServer.BASE_URL))
        // A JPEG, as the doctor picked it.
        assertEquals(0xFF.toByte(), download(url)[0])
        // The doctor's own row shows the photo at a size that can be seen.
        val minSize = 100 * room.resources.displayMetrics.density
        awaitMain { views(room.window.decorView).any { it.id == R.id.thumbnail_image && it.isShown && it.width >= minSize && it.height >= minSize } }
    }

    @Test
    fun aidaSuggestsAReplyToEachNewPatientMessage() {
        ConsultationRoomSetup.signInDoctor()
        // AIDA on (remote config and the doctor's profile): the copilot suggests replies.
        DoctorConsultationConfig.requireInstance().airbenderConfig = AirbenderConfig(airbenderFeatureFlag = true)
        updateDoctorProfileInfo(DoctorProfileInfo(true, true, true, "doctor-1", "dr. Rina", listOf("online"), "GP", true, false, true, true))
        ConsultationRoomSetup.addConsultation("c-aida")
        val room = ConsultationRoomSetup.openAddedRoom("c-aida")
        val replies = listOf("It is 38.5 now" to "Please drink plenty of water", "Now my head aches too" to "Take paracetamol every 6 hours")

        for ((asked, reply) in replies.withIndex()) {
            val (message, suggestion) = reply
            ConsultationChatBackend.queueCopilotReply("c-aida", JSONObject().put("message", suggestion).put("status", "completed"))
            val messageId = chatAs(PATIENT, roomIdOf("c-aida"), message)
            awaitMain { message in texts(room.window.decorView) }
            // The copilot waits for the patient to stop typing.
            ConsultationTestSupport.pass(3)
            awaitMain { ConsultationChatBackend.copilotRequests.size == asked + 1 }
            assertEquals(messageId.toString(), ConsultationChatBackend.copilotRequests.last().optString("message_request_id"))
            compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(suggestion).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(suggestion).assertIsDisplayed()
        }
        compose.onNodeWithText(room.getString(R.string.select)).performClick()
        awaitMain { room.findViewById<EditText>(R.id.field_message).text.toString() == replies.last().second }
    }

    /** The bubble (R.id.message) of the chat row that shows [text]. */
    private fun bubbleOf(room: ConsultationDetailActivity, text: String): View =
        views(room.window.decorView).filter { it is TextView && it.text.toString() == text }
            .firstNotNullOf { shown -> generateSequence(shown) { it.parent as? View }.firstOrNull { it.id == R.id.message } }

    /** The colour [bubble] is drawn in: the tint its row gives its background, else the background's own colour. */
    private fun drawnColour(bubble: View): Int {
        val background = bubble.background as GradientDrawable
        val state = GradientDrawable::class.java.getDeclaredField("mGradientState").apply { isAccessible = true }.get(background)
        val tint = state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList?
        return (tint ?: background.color!!).defaultColor
    }

    @Test
    fun theDoctorsAndThePatientsRowsAreToldApartByColour() {
        val room = openRoom("c-rows")
        chatAs(PATIENT, roomIdOf("c-rows"), "Saya demam sejak kemarin")
        awaitMain { runCatching { bubbleOf(room, "Saya demam sejak kemarin") }.isSuccess }
        val patient = bubbleOf(room, "Saya demam sejak kemarin")
        val patientColour = (patient.background as GradientDrawable).color!!.defaultColor
        // The patient's messages sit on the left of their row.
        assertTrue(patient.width > 0 && patient.left < (patient.parent as View).width - patient.right)

        room.findViewById<EditText>(R.id.field_message).setText("Minum air yang banyak")
        room.findViewById<View>(R.id.button_send).performClick()
        awaitMain { runCatching { bubbleOf(room, "Minum air yang banyak") }.isSuccess }
        val doctor = bubbleOf(room, "Minum air yang banyak")
        assertNotEquals(patientColour, (doctor.background as GradientDrawable).color!!.defaultColor)
        // The doctor's text reads on the bubble in the colour it is drawn in.
        val text = views(doctor).filterIsInstance<TextView>().first { it.text.toString() == "Minum air yang banyak" }
        assertTrue(ColorUtils.calculateContrast(text.currentTextColor, drawnColour(doctor)) >= 4.5)
        // The doctor's own messages sit on the right.
        assertTrue(doctor.width > 0 && doctor.left > (doctor.parent as View).width - doctor.right)
    }
}
