package com.quadevel.doctor.registration.presentation.verifycredentials

import android.app.Activity
import android.content.pm.ProviderInfo
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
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
import stubs.backend.BackendServer
import stubs.backend.DoctorBackend

/** Verify credentials (opened from the home's verification banner): the STR and SIP documents are uploaded, then submitted. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class VerifyCredentialsTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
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
