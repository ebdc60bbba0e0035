/*
 * Registers a deep-link handler with the shared DeepLinkRegistry, then launches
 * CommonWebViewActivity with a content URL and a title. The page must load and the title must show
 * in the action bar. Through the WebViewClient, an app-scheme URL must reach the registered
 * handler and be consumed, while an ordinary https link is left to the WebView.
 */
package com.quadevel.androidcommons.webView

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.deeplink.DeepLinkEntry
import com.quadevel.androidcommons.deeplink.DeepLinkHandler
import com.quadevel.androidcommons.deeplink.DeepLinkRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CommonWebViewActivityTest {

    @Test
    fun loadsItsPageHandsAppDeepLinksToTheirHandlerAndKeepsOtherPagesInTheWebView() {
        val handled = mutableListOf<String>()
        // The entry goes into the registry returned by getInstance(), and this test never removes
        // it.
        DeepLinkRegistry.getInstance().register(
            DeepLinkEntry("doctorapp://consultation", object : DeepLinkHandler() {
                // Only URIs with a path after consultation/ match, so the entry's bare prefix
                // itself would not be handled.
                override fun canHandle(deepLinkUri: String) = deepLinkUri.startsWith("doctorapp://consultation/")
                override fun handle(deepLinkUri: String) {
                    // Records each URI handed over, so the test can check both what arrived and
                    // how many times.
                    handled += deepLinkUri
                }
            })
        )
        val intent = Intent(ApplicationProvider.getApplicationContext(), CommonWebViewActivity::class.java)
            .putExtra(CommonWebViewActivity.CONTENT_URL, "https://clinic.example/help")
            .putExtra(CommonWebViewActivity.WEBVIEW_TITLE, "Help")

        ActivityScenario.launch<CommonWebViewActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                val webView = activity.findViewById<WebView>(R.id.webview)
                assertEquals("https://clinic.example/help", shadowOf(webView).lastLoadedUrl)
                assertEquals("Help", activity.supportActionBar?.title)

                val client = shadowOf(webView).webViewClient
                // This String overload of shouldOverrideUrlLoading is deprecated; the test calls
                // it directly.
                @Suppress("DEPRECATION")
                assertTrue(client.shouldOverrideUrlLoading(webView, "doctorapp://consultation/42"))
                // The handler received the full URI exactly once.
                assertEquals(listOf("doctorapp://consultation/42"), handled)
                @Suppress("DEPRECATION")
                assertFalse(client.shouldOverrideUrlLoading(webView, "https://clinic.example/help/faq"))
            }
        }
    }
}
