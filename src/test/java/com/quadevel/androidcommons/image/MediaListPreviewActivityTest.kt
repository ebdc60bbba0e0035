/*
 * Opens MediaListPreviewActivity through createIntent with a MediaListPreviewData and checks its
 * Compose screen. With two images, each in its own ImageTimeline, stepping to the second image
 * should change the date label from the first entry's date to the second's. A second test passes a
 * null imageList and only checks that the screen opens with its title. setUpPreviewProviders runs
 * before each test.
 */
package com.quadevel.androidcommons.image

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MediaListPreviewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun createProviders() = setUpPreviewProviders(ApplicationProvider.getApplicationContext())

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
            // The image opened on belongs to the first timeline entry, so its date is shown.
            compose.onNodeWithText("12 Jan 2024").assertExists()

            // The two arrows: previous, then next.
            compose.onAllNodesWithContentDescription("")[1].performClick()

            // The label follows the image: the second photo is only in the second entry, and the
            // first date is gone from the screen.
            compose.onNodeWithText("15 Jan 2024").assertExists()
            compose.onNodeWithText("12 Jan 2024").assertDoesNotExist()
        }
    }

    /** A photo opened without the list it belongs to shows on its own. */
    @Test
    fun aPhotoOpenedWithoutItsListShows() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // imageList is null, so the screen has only imageUrl. The timeline list and source are
        // left at their defaults.
        val intent = MediaListPreviewActivity.createIntent(
            MediaListPreviewActivity.MediaListPreviewData(
                context = context,
                imageUrl = "file:///photos/wound-day1.jpg",
                imageList = null,
                isDigitalClinic = true,
                toolbarTitle = "Patient photos",
                toolbarSubtitle = "Budi Santoso",
            )
        )

        ActivityScenario.launch<MediaListPreviewActivity>(intent).use {
            compose.onNodeWithText("Patient photos").assertExists()
        }
    }
}
