package com.quadevel.androidcommons.pdf

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DocumentPreviewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun anHttpsDocumentIsShownUnderItsTitleThroughTheDocsViewer() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), DocumentPreviewActivity::class.java)
            .putExtra("extra_document_url", "https://clinic.example/files/lab result.pdf?id=7&v=2")
            .putExtra("extra_document_title", "Lab result")
        ActivityScenario.launch<DocumentPreviewActivity>(intent).use { scenario ->
            compose.onNodeWithText("Lab result").assertExists()
            scenario.onActivity { activity ->
                val webView = findWebView(activity.window.decorView)!!
                assertEquals(
                    "https://docs.google.com/gview?embedded=true&url=" +
                        "https%3A%2F%2Fclinic.example%2Ffiles%2Flab+result.pdf%3Fid%3D7%26v%3D2",
                    shadowOf(webView).lastLoadedUrl
                )
            }
        }
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
