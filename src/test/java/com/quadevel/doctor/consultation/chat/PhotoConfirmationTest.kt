package com.quadevel.doctor.consultation.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationTestSupport
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatRoom
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.activity.PhotoConfirmationDoctorActivity
import com.quadevel.doctor.consultation.chat.ui.dialogs.FilePickerDialog
import com.quadevel.flores.FloresTestSetup.awaitMain
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ChatBackend

/** A photo picked in the doctor's chat is confirmed with a caption on the photo confirmation screen, then sent. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class PhotoConfirmationTest {

    @After
    fun tearDown() {
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun aPickedPhotoIsConfirmedWithACaptionAndSent() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val roomId = chatRoom("c-photo", "started", "Here is my throat")
        val (screen, chat) = ConsultationTestSupport.openChat("c-photo", roomId, "Here is my throat")
        val picked = File(screen.cacheDir, "throat.jpg")
        picked.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        chat.onActionSelected(FilePickerDialog.ActionType.GALLERY)
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val confirmIntent = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PhotoConfirmationDoctorActivity::class.java.name, confirmIntent.intent.component?.className)
        val confirm = Robolectric.buildActivity(PhotoConfirmationDoctorActivity::class.java, confirmIntent.intent).setup().get()
        confirm.findViewById<EditText>(R.id.etFieldMessage).setText("throat, day 2")
        confirm.findViewById<View>(R.id.submit).performClick()
        assertTrue(confirm.isFinishing)
        shadowOf(screen).receiveResult(confirmIntent.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)

        awaitMain { ChatBackend.comments.any { it.toString().contains("throat, day 2") } }
        val photo = ChatBackend.comments.single { it.toString().contains("throat, day 2") }
        assertEquals(roomId, photo.getLong("room_id"))
    }
}
