package com.quadevel.madura.ui.chat.pdf

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.madura.ui.R
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The chat's PDF viewer: it shows the attachment's title, and a file it cannot open gives the
 * "cannot open" text instead of pages. (Rendering pages needs the platform's native PDF engine,
 * which Robolectric does not have.)
 */
@RunWith(AndroidJUnit4::class)
class ChatPdfViewerActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aFileThatCannotBeOpenedShowsTheFailureUnderItsTitle() {
        val missing = Uri.fromFile(File(app.cacheDir, "lab-result.pdf"))
        ActivityScenario.launch<ChatPdfViewerActivity>(
            ChatPdfViewerActivity.createIntent(app, missing, "Lab result")
        ).use {
            repeat(20) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idle()
            }
            compose.onNodeWithText("Lab result").assertExists()
            compose.onNodeWithText(app.getString(R.string.chat_pdf_open_failed)).assertExists()
        }
    }
}
