/*
 * Tests DocumentPreviewActivity, which takes a document URL and a title as intent extras. It shows
 * the title in Compose and loads the document into a WebView through the Google Docs viewer. Its
 * WebViewClient keeps the viewer's own pages inside the WebView and hands other URLs to a
 * browsable ACTION_VIEW intent. A failed subresource must raise no toast. The private helpers fake
 * WebResourceRequests and locate the WebView by walking the activity's view tree.
 */
package com.quadevel.androidcommons.pdf

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class DocumentPreviewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun anHttpsDocumentIsShownUnderItsTitleThroughTheDocsViewer() {
        // The URL has a space and a query of its own, to show how it is escaped for the viewer.
        val intent = Intent(ApplicationProvider.getApplicationContext(), DocumentPreviewActivity::class.java)
            .putExtra("extra_document_url", "https://clinic.example/files/lab result.pdf?id=7&v=2")
            .putExtra("extra_document_title", "Lab result")
        ActivityScenario.launch<DocumentPreviewActivity>(intent).use { scenario ->
            compose.onNodeWithText("Lab result").assertExists()
            scenario.onActivity { activity ->
                val webView = findWebView(activity.window.decorView)!!
                // The document URL is form-encoded into the viewer's url parameter. The space
                // becomes +, / becomes %2F, ? %3F, = %3D and & %26, so the document's own query
                // stays inside that one parameter.
                assertEquals(
                    "https://docs.google.com/gview?embedded=true&url=" +
                        "https%3A%2F%2Fclinic.example%2Ffiles%2Flab+result.pdf%3Fid%3D7%26v%3D2",
                    shadowOf(webView).lastLoadedUrl
                )
            }
        }
    }

    @Test
    fun linksInTheViewerStayInItOnlyForTheViewersOwnHostsOthersOpenInTheBrowser() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), DocumentPreviewActivity::class.java)
            .putExtra("extra_document_url", "https://clinic.example/files/referral.pdf")
            .putExtra("extra_document_title", "Referral")
        ActivityScenario.launch<DocumentPreviewActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                val webView = findWebView(activity.window.decorView)!!
                val client = shadowOf(webView).webViewClient

                // false means the WebView loads the URL itself. A page on the viewer's host starts
                // no intent.
                assertFalse(client.shouldOverrideUrlLoading(webView, request("https://docs.google.com/gview?page=2")))
                assertNull(shadowOf(activity).nextStartedActivity)

                // true means the client took this navigation over. It did so by starting an
                // external intent for the URL.
                assertTrue(client.shouldOverrideUrlLoading(webView, request("https://ads.example/offer")))
                val opened = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("https://ads.example/offer", opened.dataString)
                // CATEGORY_BROWSABLE marks the intent as a link to be opened by an app that
                // accepts links from a browser.
                assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE))
            }
        }
    }

    @Test
    fun aFailedImageInsideTheViewerShowsNoErrorOverTheDocument() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), DocumentPreviewActivity::class.java)
            .putExtra("extra_document_url", "https://clinic.example/files/referral.pdf")
            .putExtra("extra_document_title", "Referral")
        ActivityScenario.launch<DocumentPreviewActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                val webView = findWebView(activity.window.decorView)!!
                // mainFrame = false makes this 404 a failed image inside the viewer, not of the
                // page. The assertion requires that no toast reports it.
                shadowOf(webView).webViewClient.onReceivedHttpError(
                    webView,
                    request("https://docs.google.com/images/logo.png", mainFrame = false),
                    WebResourceResponse("image/png", null, 404, "Not Found", emptyMap(), null)
                )
                assertEquals(0, ShadowToast.shownToastCount())
            }
        }
    }

    /**
     * A minimal WebResourceRequest where only the URL and the main-frame flag vary. The rest are
     * fixed: a GET with a user gesture, no redirect and no headers.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Depth-first search over children in order. Returns the first WebView found, or null when the
     * tree holds none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
