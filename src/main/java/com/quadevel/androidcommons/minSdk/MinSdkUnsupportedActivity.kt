/*
 * Shows a full-screen Compose message with a title, subtitle and call-to-action, all passed in as
 * intent extras by createIntent. onCreate copies the extras into fields, then sets up the window,
 * orientation, Compose content and back handling. The call-to-action opens the URL extra in
 * another app. The registered back callback swallows every back press, so the screen stays until
 * the user leaves another way.
 */
package com.quadevel.androidcommons.minSdk

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.quadevel.androidcommons.compose.view.MinSdkUnsupportedView
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.configureWindow

class MinSdkUnsupportedActivity : AppCompatActivity() {

    companion object {
        private const val MIN_SDK_TITLE = "min_sdk_title"
        private const val MIN_SDK_SUB_TITLE = "min_sdk_sub_title"
        private const val MIN_SDK_CTA  = "min_sdk_cta"
        private const val MIN_SDK_URL = "min_sdk_url"

        /**
         * Null arguments are stored as null extras and read back as null. NEW_TASK plus CLEAR_TASK
         * starts this activity as the root of a fresh task and clears the activities already in
         * that task, so it can be launched from a non-activity context.
         */
        fun createIntent(
            context: Context,
            title: String?,
            subTitle: String?,
            cta: String?,
            url: String?
        ): Intent {
            return Intent(context, MinSdkUnsupportedActivity::class.java).apply {
                putExtra(MIN_SDK_TITLE, title)
                putExtra(MIN_SDK_SUB_TITLE, subTitle)
                putExtra(MIN_SDK_CTA, cta)
                putExtra(MIN_SDK_URL, url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }

    /**
     * These four fields are filled only by readIntentExtras and read by SetUpView and openUrl.
     */
    private var title: String? = null
    private var subTitle: String? = null
    private var cta: String? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupContent, because SetUpView reads the fields when it composes.
        readIntentExtras()
        setupToolbar()
        setupOrientation()
        setupContent()
        setupBackPressedCallback()
    }

    private fun setupToolbar() {
        configureWindow()
    }

    private fun setupOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun setupContent() {
        setContent {
            SetUpView()
        }
    }

    private fun onBackPressedNoop() {
        // Do nothing
    }

    /**
     * Does nothing when no URL extra was given; otherwise the URL is handed to whichever app
     * handles ACTION_VIEW.
     */
    private fun openUrl(activity: MinSdkUnsupportedActivity) {
        url?.let {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }
    }

    private fun readIntentExtras() {
        // Without an attached intent, all four fields stay null.
        if (intent != null) {
            title = intent.getStringExtra(MIN_SDK_TITLE)
            subTitle = intent.getStringExtra(MIN_SDK_SUB_TITLE)
            cta = intent.getStringExtra(MIN_SDK_CTA)
            url = intent.getStringExtra(MIN_SDK_URL)
        }
    }

    @Preview
    @Composable
    fun SetUpView() {
        // The trailing lambda runs when the call-to-action is tapped; `this` here is the activity.
        MinSdkUnsupportedView(title, subTitle, cta){
            openUrl(this)
        }
    }

    private fun setupBackPressedCallback() {
        // The callback stays enabled, so the dispatcher routes each back press here instead of
        // finishing the activity.
        addBackPressCallback {
            onBackPressedNoop()
        }
    }
}
