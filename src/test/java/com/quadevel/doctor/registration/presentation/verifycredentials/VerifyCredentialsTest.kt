package com.quadevel.doctor.registration.presentation.verifycredentials

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.AppScreens
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.registration.domain.model.DocumentType
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import stubs.backend.DoctorBackend

/**
 * Verify credentials, opened from the verification banner of a pending doctor's home: a document picked
 * for the STR shows in its row; the STR and SIP documents are uploaded, then submitted.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class VerifyCredentialsTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        AppScreens.closeAll()
        ShadowChoreographer.setPaused(false)
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun thePendingHomesBannerOpensVerifyCredentialsWhoseStrRowShowsThePickedDocument() {
        // The upload's progress indicator animates endlessly: frames run only with the pumped time.
        ShadowChoreographer.setPaused(true)
        SignedInDoctor.signIn("+628120000051", status = "pending_credentials")
        val home = AppScreens.startAt(HomeContainerActivity::class.java)
        AppScreens.await(home.getString(R.string.verify_credentials_title))
        AppScreens.tap(home.getString(R.string.verify_credentials_cta))
        val screen = AppScreens.next(VerifyCredentialsActivity::class.java)

        // The STR's upload button, then "other files" in the sheet: the document picker answers with a 4,096-byte PDF.
        AppScreens.tap(screen.getString(R.string.verify_credentials_upload_btn))
        AppScreens.tap(screen.getString(R.string.verify_credentials_source_others))
        val picker = AppScreens.started { it.action == Intent.ACTION_GET_CONTENT }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(document(screen, "str.pdf", 4096)))

        // The row names the document, its type and its size.
        listOf("str.pdf", "PDF", "4.0KB").forEach { AppScreens.await(it) }
        assertEquals("str.pdf" to 4096, DoctorBackend.documents.values.single().let { it.name to it.size })
    }

    /** A document the picker hands over: a content URI of the app's FileProvider, with its file of [size] bytes. */
    private fun document(screen: Activity, name: String, size: Int): Uri {
        val authority = "com.quadevel.doctor.fileprovider"
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(ProviderInfo().apply { this.authority = authority; grantUriPermissions = true })
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val file = File(screen.filesDir, name).apply { writeBytes(ByteArray(size)) }
        // On this JDK Robolectric cannot open the provider's ParcelFileDescriptor: the upload reads the registered stream.
        return FileProvider.getUriForFile(screen, authority, file)
            .also { shadowOf(screen.contentResolver).registerInputStream(it, ByteArrayInputStream(file.readBytes())) }
    }

    @Test
    fun theUploadedStrAndSipAreSubmittedAndTheProfileAwaitsVerification() {
        val token = SignedInDoctor.signIn("+628120000050", status = "pending_credentials")
        // The document picker hands the screen a content URI; the app's own FileProvider types it here. Its
        // stream is registered: on this JDK Robolectric cannot open the provider's ParcelFileDescriptor.
        val authority = "com.quadevel.doctor.fileprovider"
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(ProviderInfo().apply { this.authority = authority; grantUriPermissions = true })
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val screen = Robolectric.buildActivity(VerifyCredentialsActivity::class.java).setup().get()
        fun document(name: String) = FileProvider.getUriForFile(screen, authority, File(screen.filesDir, name))
            .also { shadowOf(screen.contentResolver).registerInputStream(it, ByteArrayInputStream(ByteArray(2048))) }
        val viewModel = ViewModelProvider(screen)[VerifyCredentialsViewModel::class.java]

        viewModel.updateStrNumber("STR-0123")
        viewModel.updateSipNumber("SIP-0456")
        viewModel.updateConsentChecked(true)
        viewModel.uploadFile(DocumentType.STR, document("str.pdf"), "str.pdf")
        viewModel.uploadFile(DocumentType.SIP, document("sip.pdf"), "sip.pdf")
        SignedInDoctor.pumpUntil { viewModel.isSubmitReady }
        viewModel.submitCredentials()
        SignedInDoctor.pumpUntil { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val profile = DoctorBackend.profiles.getValue(token)
        assertEquals("pending_verification", profile.getString("status"))
        val credentials = profile.getJSONObject("credentials")
        assertEquals("STR-0123" to "SIP-0456", credentials.getString("str_number") to credentials.getString("sip_number"))
        assertEquals(listOf("application/pdf", "application/pdf"), DoctorBackend.documents.values.map { it.fileType })
    }
}
