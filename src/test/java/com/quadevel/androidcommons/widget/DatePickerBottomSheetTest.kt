/*
 * Opens DatePickerBottomSheet on a given date with a matching format and drags its day wheel by
 * one row. After Done, the listener must receive the following date in the same format and the
 * sheet must be dismissed.
 */
package com.quadevel.androidcommons.widget

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.CommonContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DatePickerBottomSheetTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun createProviders() {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
    }

    @Test
    fun turningTheDayWheelOneRowAndPressingDoneReportsTheNextDay() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val picked = mutableListOf<String>()

        // The selected date is given as text in the pattern below, and the listener's result comes
        // back in that same pattern, as the expected value shows.
        DatePickerBottomSheet.Builder()
            .setTitleText("Date of birth")
            .setSelectedDate("05 March 1990")
            .setSelectedDateFormat("dd MMMM yyyy")
            .setDatePickerListener(object : DatePickerBottomSheet.IDatePickerListener {
                override fun onDateSelected(date: String) {
                    picked += date
                }
            })
            .build()
            .show(activity.supportFragmentManager, "dob")
        // Runs the pending show transaction so the sheet's Compose content exists before the test
        // looks up its tags.
        shadowOf(Looper.getMainLooper()).idle()

        // One row of the wheel is 40dp: dragging up by one row slowly (no fling) turns it to the next day.
        compose.onNodeWithTag("wheelDay").performTouchInput {
            // Converts the row height to pixels at the test's density, so the drag covers exactly
            // one row.
            val row = 40.dp.toPx()
            // Moving the content up from the centre brings the later day into the selected row,
            // from 05 to 06.
            swipe(center, center - Offset(0f, row), durationMillis = 1_000)
        }
        // Lets the wheel settle on its row before Done reads the selection.
        compose.waitForIdle()
        // Searches the unmerged tree, where the tag of a node merged into its parent's semantics
        // can still be found.
        compose.onNodeWithTag("dateTvDone", useUnmergedTree = true).performClick()
        // Idles the main looper so the dismissal is done before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idle()

        // One callback, with the day moved forward and month and year unchanged.
        assertEquals(listOf("06 March 1990"), picked)
        assertNull(activity.supportFragmentManager.findFragmentByTag("dob"))
    }
}
