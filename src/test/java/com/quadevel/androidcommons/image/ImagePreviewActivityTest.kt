/*
 * Launches ImagePreviewActivity for a result with the intent from its createIntent. It checks that
 * pressing back finishes the activity with RESULT_OK and returns the same URL under
 * EXTRA_IMAGE_URL. setUpPreviewProviders runs before each test.
 */
package com.quadevel.androidcommons.image

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ImagePreviewActivityTest {

    @Before
    fun createProviders() = setUpPreviewProviders(ApplicationProvider.getApplicationContext())

    @Test
    fun closingThePreviewReturnsTheImageItShowed() {
        val intent = ImagePreviewActivity.createIntent(
            ApplicationProvider.getApplicationContext(),
            "https://clinic.example/files/x-ray.png"
        )
        ActivityScenario.launchActivityForResult<ImagePreviewActivity>(intent).use { scenario ->
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals("https://clinic.example/files/x-ray.png", scenario.result.resultData.getStringExtra(EXTRA_IMAGE_URL))
        }
    }
}
