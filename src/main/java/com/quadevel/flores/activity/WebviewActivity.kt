/*
 * Shows a single web page in a Compose screen and sends every way out of it through shared back
 * handling. onCreate reads the mandatory URL extra and stops early if it is missing. Otherwise it
 * sends two screen-view events, registers the back callback and sets the content. The composable
 * hands over its WebView through onWebViewCreated, which stores it in the webView field.
 * handleBackPress later reads that field to step back through page history before finishing. The
 * helpers live in the companion, so each one takes the activity as an argument.
 */
package com.quadevel.flores.activity

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.designsystem.compose.AndroidCommonTheme
import com.quadevel.flores.analytics.Analytics
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

/**
 * Generic [AppCompatActivity] responsible to redirect users to a webview
 */
class WebviewActivity : AppCompatActivity() {

    /**
     * Null until the composable hands over its WebView through bindWebView; handleBackPress treats
     * null like a page with no history and closes the screen.
     */
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Set the custom animation for activity
        overridePendingTransition(R.anim.slide_in, R.anim.no_anim)
        // prevent tapjacking
        window.decorView.filterTouchesWhenObscured = true
        setStatusBarColor(this, Color.WHITE)
        // Without a URL there is nothing to load, so the activity finishes and returns before any
        // tracking, back handler or content is set up.
        val urlToOpen = intent.getStringExtra(URL) ?: run {
            finish()
            return
        }
        // May be null, because the title extra is optional.
        val title = intent.getStringExtra(PAGE_TITLE)
        // Runs on every open that has a URL and sends two events, one for each screen-name
        // variant.
        trackTncScreenView()
        registerBackHandler()
        setContent { WebviewThemeContent(title = title, url = urlToOpen, activity = this) }
    }

    private fun registerBackHandler() {
        addBackPressCallback { handleBackPress(this) }
    }

    /**
     * Track the login tnc screen view
     */
    private fun trackTncScreenView() {
        // Both events share the pagescreen_view name and differ only in pagescreen_name. They use
        // inline literals rather than Analytics.PAGESCREEN_VIEW and Analytics.PAGESCREEN_NAME, so
        // renaming those constants does not change these events.
        Nias.trackNamedEvent(
                "pagescreen_view",
                hashMapOf("pagescreen_name" to Analytics.TC_SCREEN_NAME),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
        Nias.trackNamedEvent(
                "pagescreen_view",
                hashMapOf("pagescreen_name" to Analytics.T_AND_C_SCREEN_NAME),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    companion object {
        // Key for page url to load in the webview. This is a mandatory parameter
        const val URL: String = "Url"

        // Optional parameter to specify the title of the page
        const val PAGE_TITLE: String = "page_title"

        @Composable
        private fun WebviewThemeContent(title: String?, url: String, activity: WebviewActivity) {
            AndroidCommonTheme(darkTheme = false) {
                WebviewContent(
                        title = title,
                        url = url,
                        activity = activity,
                )
            }
        }

        @Composable
        private fun WebviewContent(title: String?, url: String, activity: WebviewActivity) {
            // onBackClick goes through the dispatcher instead of finishing, so it runs the
            // registered back callbacks just as a system back would. onCloseClick finishes at
            // once, skipping web history and the slide-out transition.
            WebviewScreenContent(
                    title = title,
                    url = url,
                    onWebViewCreated = { webView -> bindWebView(activity, webView) },
                    onBackClick = { dispatchBackPress(activity) },
                    onCloseClick = { finishScreen(activity) },
            )
        }

        private fun bindWebView(activity: WebviewActivity, webView: WebView) {
            // Companion code can write this private field because it sits inside the class.
            activity.webView = webView
        }

        private fun dispatchBackPress(activity: WebviewActivity) {
            activity.onBackPressedDispatcher.onBackPressed()
        }

        private fun finishScreen(activity: WebviewActivity) {
            activity.finish()
        }

        /**
         * Custom back button handling
         */
        private fun handleBackPress(activity: WebviewActivity) {
            // Example: after the user follows two links, the first two presses call goBack and the
            // third finishes the screen with the slide-out transition.
            val backPressedWebView = activity.webView
            if (backPressedWebView != null) {
                if (backPressedWebView.canGoBack()) {
                    backPressedWebView.goBack()
                } else {
                    activity.finish()
                    // Set right after finish so that the screen revealed underneath uses no_anim
                    // and this one uses slide_out, the reverse of the pair set in onCreate.
                    activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
                }
            } else {
                activity.finish()
                activity.overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
            }
        }
    }
}
