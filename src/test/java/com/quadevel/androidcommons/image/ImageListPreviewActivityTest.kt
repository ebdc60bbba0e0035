package com.quadevel.androidcommons.image

import android.content.Intent
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The image list preview opens on the image it was given, and its arrows step through the list
 * from there, each hidden at its end of the list.
 */
@RunWith(AndroidJUnit4::class)
class ImageListPreviewActivityTest {

    @Before
    fun createProviders() = setUpPreviewProviders(ApplicationProvider.getApplicationContext())

    @Test
    fun theArrowsStepOnFromTheImageItOpenedOn() {
        val photos = arrayListOf("file:///photos/rash-1.jpg", "file:///photos/rash-2.jpg", "file:///photos/rash-3.jpg")
        val intent = Intent(ApplicationProvider.getApplicationContext(), ImageListPreviewActivity::class.java)
            .putExtra("extra_image_url", photos[1])
            .putStringArrayListExtra("extra_image_list", photos)

        ActivityScenario.launch<ImageListPreviewActivity>(intent).use { scenario ->
            scenario.onActivity { activity ->
                // The system calls this once the screen's enter animation ends; the images load then.
                activity.onEnterAnimationComplete()
                val prev = activity.findViewById<View>(R.id.prevImageBtn)
                val next = activity.findViewById<View>(R.id.nextImageBtn)
                assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rvImageList).visibility)
                assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(prev.visibility, next.visibility))

                next.performClick()
                assertEquals(listOf(View.VISIBLE, View.GONE), listOf(prev.visibility, next.visibility))

                prev.performClick()
                prev.performClick()
                assertEquals(listOf(View.GONE, View.VISIBLE), listOf(prev.visibility, next.visibility))
            }
        }
    }
}
