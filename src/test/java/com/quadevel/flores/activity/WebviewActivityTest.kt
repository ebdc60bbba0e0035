/*
 * Follows one link from the login screen into WebviewActivity and back out. Robolectric only
 * records the intent the login screen starts, so the test builds the web view activity from that
 * same intent. It then checks both the Compose title and the URL the WebView was asked to load.
 */
package com.quadevel.flores.activity

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.flores.FloresTestSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * The login screen's "Terms of Service" link opens the terms in the web view screen, which loads
 * the page under its title and closes on back.
 */
@RunWith(AndroidJUnit4::class)
class WebviewActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = FloresTestSetup.start(context)

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun termsLinkOpensTheTermsPage() {
        val login = Robolectric.buildActivity(FloresOtpLoginActivity::class.java).setup().get()
        // The link is a clickable node inside the text that contains "Terms of Service"; the first
        // such node is the one tapped.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasText("Terms of Service", substring = true)))[0]
            .performClick()

        val started = shadowOf(login).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, started.component?.className)
        val termsUrl = "https://www.health-portal.example/syarat-dan-ketentuan?_single=true"
        // The URL travels as the WebviewActivity.URL string extra, query included.
        assertEquals(termsUrl, started.getStringExtra(WebviewActivity.URL))

        val terms = Robolectric.buildActivity(WebviewActivity::class.java, started).setup().get()
        // Lets composition finish so the title node exists before it is looked up.
        compose.waitForIdle()
        compose.onNodeWithTag("tvWebviewTitle").assertTextEquals("Terms and Conditions")
        // The WebView sits in the view tree, outside Compose semantics, so it is found by walking
        // the decor view; its shadow reports the last URL passed to loadUrl.
        assertEquals(termsUrl, shadowOf(findWebView(terms.window.decorView)).lastLoadedUrl)

        terms.onBackPressedDispatcher.onBackPressed()
        // One back press closes the screen rather than navigating inside the page.
        assertTrue(terms.isFinishing)
    }

    /**
     * Depth-first search: returns the view if it is a WebView, otherwise recurses into each child
     * and takes the first that yields one. A leaf that is not a ViewGroup fails the cast, and a
     * group without a WebView fails firstNotNullOf with NoSuchElementException. runCatching turns
     * both failures into null for the parent, so only the top call throws, and only when the tree
     * holds no WebView.
     */
    private fun findWebView(view: View): WebView =
        view as? WebView ?: (0 until (view as ViewGroup).childCount).firstNotNullOf {
            runCatching { findWebView(view.getChildAt(it)) }.getOrNull()
        }
}
