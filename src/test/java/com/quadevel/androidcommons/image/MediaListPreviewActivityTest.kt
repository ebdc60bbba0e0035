package com.quadevel.androidcommons.image

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class MediaListPreviewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun createProviders() {
        // Android creates the manifest's providers (Picasso's and Firebase's) at process start;
        // Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        FirebaseApp.initializeApp(
            ApplicationProvider.getApplicationContext(),
            FirebaseOptions.Builder()
                .setApplicationId("1:100000000000:android:0000000000000000")
                .setProjectId("doctor-test")
                .setApiKey("test-api-key")
                .build()
        )
    }

    @Test
    fun timelineLabelFollowsTheImageShown() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val first = "file:///photos/wound-day1.jpg"
        val second = "file:///photos/wound-day4.jpg"
        val intent = MediaListPreviewActivity.createIntent(
            MediaListPreviewActivity.MediaListPreviewData(
                context = context,
                imageUrl = first,
                imageList = arrayListOf(first, second),
                isDigitalClinic = true,
                toolbarTitle = "Patient photos",
                toolbarSubtitle = "Budi Santoso",
                imageTimelineList = arrayListOf(
                    ImageTimeline("12 Jan 2024", arrayListOf(first)),
                    ImageTimeline("15 Jan 2024", arrayListOf(second)),
                ),
                source = "chat",
            )
        )

        ActivityScenario.launch<MediaListPreviewActivity>(intent).use {
            compose.onNodeWithText("Patient photos").assertExists()
            compose.onNodeWithText("12 Jan 2024").assertExists()

            // The two arrows: previous, then next.
            compose.onAllNodesWithContentDescription("")[1].performClick()

            compose.onNodeWithText("15 Jan 2024").assertExists()
            compose.onNodeWithText("12 Jan 2024").assertDoesNotExist()
        }
    }
}
