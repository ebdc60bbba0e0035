/*
 * Launches MinSdkUnsupportedActivity from its createIntent factory. Checks that the Compose screen
 * shows the message and that its button fires an ACTION_VIEW intent for the given link. A back
 * press must not finish the activity.
 */
package com.quadevel.androidcommons.minSdk

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MinSdkUnsupportedActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsTheMessageOpensTheLinkOfItsButtonAndStaysOnBack() {
        // The arguments are the title, the message, the button label and the link the button
        // opens.
        val intent = MinSdkUnsupportedActivity.createIntent(
            ApplicationProvider.getApplicationContext(),
            "Your Android is too old",
            "Update Android to keep using the app",
            "How to update",
            "https://clinic.example/android-update"
        )
        ActivityScenario.launch<MinSdkUnsupportedActivity>(intent).use { scenario ->
            compose.onNodeWithText("Update Android to keep using the app").assertExists()
            // The button is found by its label, the fourth-from-last argument passed above.
            compose.onNodeWithText("How to update").performClick()
            scenario.onActivity { activity ->
                val opened = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("https://clinic.example/android-update", opened.dataString)

                activity.onBackPressedDispatcher.onBackPressed()
                // The screen must stay up on back, so after the back press the activity is not
                // finishing.
                assertFalse(activity.isFinishing)
            }
        }
    }
}
