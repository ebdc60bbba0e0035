/*
 * Opens the app's screens from deep links, starting every launch from the application context.
 * Plain screens are started directly, or behind HomeContainerActivity through a TaskStackBuilder.
 * Micro-app screens set the platform source, build a MicroAppHostActivity intent and pass it to
 * launchWithBackStack. That helper reads the shared retainNavigationStack flag, which
 * runRetainingStack sets only while its block runs, and either launches on the current task or
 * rebuilds the stack with home underneath. handleDeepLink hands a URL to a new AppDeepLinkHandler
 * built around this navigator and reports whether it was accepted.
 */
package com.quadevel.doctor.deeplink

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.core.app.TaskStackBuilder
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultationHistory.presentation.ConsultationHistoryListActivity
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.ui.WebViewActivity
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.runtime.presentation.MicroAppHostActivity

/**
 * Holds no instance state of its own; the only state is the companion's flag, so every instance
 * behaves the same.
 */
class AppDeepLinkNavigator {

    /**
     * There are two paths. With the flag set, the intent is started alone on the current task.
     * Otherwise a stack is built with HomeContainerActivity at the bottom and the intent on top,
     * so Back leaves the micro-app to home. For example, callers pass NEW_TASK|CLEAR_TOP, and in
     * retained mode only NEW_TASK survives.
     */
    private fun launchWithBackStack(context: Context, intent: Intent) {
        if (retainNavigationStack) {
            // Keep the screens already on the stack by dropping CLEAR_TOP
            intent.flags = intent.flags and FLAG_ACTIVITY_CLEAR_TOP.inv()
            // Callers already set NEW_TASK; adding it again keeps the start legal from a
            // non-Activity context whatever flags the intent arrives with.
            context.startActivity(intent.addFlags(FLAG_ACTIVITY_NEW_TASK))
            return
        }
        // startActivities launches the intents in the order added and shows the last one, so home
        // must be added before the target.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(Intent(context, HomeContainerActivity::class.java).apply {
            flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
        })
        stackBuilder.addNextIntent(intent)
        stackBuilder.startActivities()
    }

    /**
     * CLEAR_TOP finishes any activities above an existing HomeContainerActivity in its task.
     */
    fun openHome() {
        val context = DoctorApp.getInstance().applicationContext
        context.startActivity(
            Intent(context, HomeContainerActivity::class.java).apply {
                flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
            }
        )
    }

    fun openNewHome() {
        val context = DoctorApp.getInstance().applicationContext
        // NewHomeActivity is pushed over HomeContainerActivity, so Back from it lands on the
        // container.
        val stackBuilder = TaskStackBuilder.create(context).apply {
            addNextIntent(Intent(context, HomeContainerActivity::class.java))
            addNextIntent(Intent(context, NewHomeActivity::class.java).apply {
                flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
            })
        }
        stackBuilder.startActivities()
    }

    fun openAppInbox() {
        val context = DoctorApp.getInstance().applicationContext
        val intent = Intent(context, HomeContainerActivity::class.java).apply {
            flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
            // This extra is the only difference from openHome; the key string must match the one
            // read on the receiving side.
            putExtra(KEY_OPEN_APP_INBOX, true)
        }
        context.startActivity(intent)
    }

    fun openConsultationHistory() {
        val context = DoctorApp.getInstance().applicationContext
        context.startActivity(
            Intent(context, ConsultationHistoryListActivity::class.java).apply {
                flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
            }
        )
    }

    fun openWebView(url: String, title: String?) {
        val context = DoctorApp.getInstance().applicationContext
        TaskStackBuilder.create(context).apply {
            addNextIntent(Intent(context, HomeContainerActivity::class.java).apply {
                flags = FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP
            })
            addNextIntent(Intent(context, WebViewActivity::class.java).apply {
                putExtra("content_url", url)
                // A null or blank title is left out rather than sent empty. For example, a title
                // of "  " adds only content_url.
                if (!title.isNullOrBlank()) putExtra("webview_title", title)
                addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
            })
        }.startActivities()
    }

    /**
     * Any URL given here opens inside the learn micro-app, not in WebViewActivity.
     */
    fun openUrl(targetUrl: String) {
        openLearnUrl(targetUrl)
    }

    fun openLearnUrl(targetUrl: String) {
        val context = DoctorApp.getInstance().applicationContext
        MicroAppPlatform.setSource("H4D")
        val intent = MicroAppHostActivity.createIntent(
            context,
            LEARN_MICRO_APP_ID,
            hashMapOf(
                "navigate_url" to targetUrl
            )
        ).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
        }
        launchWithBackStack(context, intent)
    }

    fun openLearnScreen(screenId: String) {
        val context = DoctorApp.getInstance().applicationContext
        MicroAppPlatform.setSource("H4D")
        val intent = MicroAppHostActivity.createIntent(
            context,
            LEARN_MICRO_APP_ID,
            hashMapOf(
                "screen_id" to screenId
            )
        ).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
        }
        launchWithBackStack(context, intent)
    }

    /**
     * Unlike openLearnScreen, the screen id is optional. Null or "" gives an empty extras map.
     * Because the test is isNullOrEmpty, " " is still sent as screen_id.
     */
    fun openEarnScreen(screenId: String?) {
        val context = DoctorApp.getInstance().applicationContext
        MicroAppPlatform.setSource("H4D")
        val extras: HashMap<String, String> = if (!screenId.isNullOrEmpty()) {
            hashMapOf("screen_id" to screenId)
        } else {
            HashMap()
        }
        val intent = MicroAppHostActivity.createIntent(
            context,
            EARN_MICRO_APP_ID,
            extras
        ).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
        }
        launchWithBackStack(context, intent)
    }

    /**
     * Opens the points micro-app with an empty extras map.
     */
    fun openPoints() {
        val context = DoctorApp.getInstance().applicationContext
        MicroAppPlatform.setSource("H4D")
        val intent = MicroAppHostActivity.createIntent(
            context,
            POINTS_MICRO_APP_ID,
            HashMap()
        ).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
        }
        launchWithBackStack(context, intent)
    }

    /**
     * A fresh handler is made on each call. It returns false without calling handle when canHandle
     * rejects the URL, and true after handle has run.
     */
    fun handleDeepLink(url: String): Boolean {
        val handler = AppDeepLinkHandler(this)
        return if (handler.canHandle(url)) {
            handler.handle(url)
            true
        } else {
            false
        }
    }

    companion object {
        private const val KEY_OPEN_APP_INBOX = "key_open_app_inbox"
        private const val LEARN_MICRO_APP_ID = "com.quadevel.doctor.platform.learn"
        private const val EARN_MICRO_APP_ID = "com.quadevel.doctor.platform.earn"
        private const val POINTS_MICRO_APP_ID = "com.quadevel.doctor.platform.points"

        /**
         * Volatile, so a write from runRetainingStack is seen by launches on other threads. It is
         * one boolean, not a count: a nested call's finally sets it back to false while the outer
         * block is still running.
         */
        @Volatile
        private var retainNavigationStack: Boolean = false

        /**
         * Runs [block] with the navigation stack retained, so micro-app screens opened
         * meanwhile are launched on the current task instead of above a fresh home screen.
         */
        fun <T> runRetainingStack(block: () -> T): T {
            retainNavigationStack = true
            try {
                return block()
            } finally {
                retainNavigationStack = false
            }
        }
    }
}
