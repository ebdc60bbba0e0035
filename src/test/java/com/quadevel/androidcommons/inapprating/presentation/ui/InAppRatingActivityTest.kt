/*
 * Launches InAppRatingActivity for a result, taps the rate-now button and checks three effects. It
 * expects a VIEW intent for this package's market details page and RESULT_OK as the activity's
 * result. It also expects IN_APP_RATING_SHOWN set to true in the default SharedPreferences.
 */
package com.quadevel.androidcommons.inapprating.presentation.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.inapprating.data.local.pref.InAppRatingPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class InAppRatingActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun rateNowOpensThisAppInTheStoreAndRemembersThatTheUserRated() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(context, InAppRatingActivity::class.java)
        ActivityScenario.launchActivityForResult<InAppRatingActivity>(intent).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.text_button_rate_now)).performClick()

            // Started activities are recorded on the application's shadow; nextStartedActivity
            // takes the oldest one not yet read.
            val store = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, store.action)
            // A market: URI of the form details?id=<package>, built from this app's own package
            // name.
            assertEquals("market://details?id=${context.packageName}", store.dataString)
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            // Read with a default of false, so the check only passes if the click wrote true.
            assertTrue(
                PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(InAppRatingPreferenceManager.IN_APP_RATING_SHOWN, false)
            )
        }
    }
}
