/*
 * Shows the in-app rating screen in Compose and turns its two buttons into repository writes
 * through the view model. "Rate now" marks the rating as shown, then opens the app's store page.
 * "Later" and the back button record the current time and close with a slide-out animation. Both
 * paths set RESULT_OK before finishing.
 */
package com.quadevel.androidcommons.inapprating.presentation.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.ViewModelProvider

import com.quadevel.androidcommons.Injection
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.view.InAppRating
import com.quadevel.androidcommons.inapprating.presentation.analytics.InAppRatingAnalyticsLogger
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.setFullScreenLayout

import timber.log.Timber

class InAppRatingActivity : AppCompatActivity() {

    private lateinit var analyticsLogger: InAppRatingAnalyticsLogger
    private lateinit var viewModel: InAppRatingViewModel

    @Composable
    @Preview
    private fun setUpView() {
        // The click lambdas read viewModel only when a button is tapped, which is after onCreate
        // has initialized it.
        InAppRating(
            rateNowClick = { rateApp() },
            rateLaterClick = { dismissRating() }
        )
    }

    private fun initAnalyticsLogger() {
        analyticsLogger = InAppRatingAnalyticsLogger.getInstance()
    }

    private fun dismissRating() {
        // The timestamp is saved before finish(), so it is stored even though the activity is
        // closing.
        viewModel.saveLastShownTime()
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
    }

    private fun rateApp() {
        // The rating is marked as shown before the store is opened, so it is recorded even if
        // neither launch attempt succeeds.
        viewModel.markRatingShown()
        val appPackageName = packageName
        // The market: scheme opens an installed store app. If no app handles it,
        // ActivityNotFoundException sends control to the https fallback for the same package id.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // No store app installed, open the store page in a browser instead
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )

            Timber.d(e)
        }
        // Reached after either launch path, so the caller gets RESULT_OK whether the store app or
        // the browser opened.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun initViewModel() {
        // ViewModelProvider returns the existing view model across configuration changes, so the
        // factory lambda, and the repository lookup inside it, only run when no view model exists
        // yet.
        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory { InAppRatingViewModel(Injection.createInAppRatingRepository(this)) }
        ).get(InAppRatingViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFullScreenLayout()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        setContent {
            setUpView()
        }
        initViewModel()
        initAnalyticsLogger()

        // A back press is handled the same as tapping "later", so it also saves the last-shown
        // time.
        addBackPressCallback {
            dismissRating()
            finish()
        }
    }

    companion object {
        private const val EXTRA_SERVICE_TYPE =
            "com.quadevel.androidcommons.inapprating.presentation.ui.inappratingactivity.extra.SERVICE_TYPE"
    }
}
