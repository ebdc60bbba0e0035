/*
 * Shows FilterBottomSheet for a three-option status filter whose current selection is Ongoing. The
 * test taps the Done option and then Apply, and checks that the listener's onFilterApplied
 * received exactly one filter, with Ongoing and then Done selected.
 */
package com.quadevel.h4ccommons.filters.presentation.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.h4ccommons.filters.domain.Filter
import com.quadevel.h4ccommons.filters.domain.Filter.FilterOption
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The consultation filter sheet opens with the filter's current choice ticked; ticking another
 * option and applying hands the filter back with both chosen.
 */
@RunWith(AndroidJUnit4::class)
class FilterBottomSheetTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun tickedOptionsAreAppliedToTheFilter() {
        val waiting = FilterOption("Waiting", "waiting")
        val ongoing = FilterOption("Ongoing", "ongoing")
        val done = FilterOption("Done", "done")
        // The filter offers the three options, with ongoing as its starting selection.
        val filter = Filter("Status", true, "status", "multi", listOf(waiting, ongoing, done), listOf(ongoing))
        val applied = mutableListOf<Filter?>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        FilterBottomSheet.newInstance(filter).apply {
            setListener(object : FilterBottomSheet.FilterActionListener {
                override fun onFilterApplied(filter: Filter?) {
                    applied.add(filter)
                }

                override fun onFilterCancelled() {}
            })
        }.show(activity.supportFragmentManager, FilterBottomSheet.TAG)
        compose.waitForIdle()

        // "Done" here is an option label, not a button: tapping it ticks that option alongside the
        // preselected one.
        compose.onNode(hasText("Done")).performClick()
        compose.onNode(hasText("Apply")).performClick()
        compose.waitForIdle()

        assertEquals(1, applied.size)
        // The preselected option comes first and the newly ticked one is appended after it.
        assertEquals(listOf(ongoing, done), applied.single()?.selectedFilterOptions)
    }
}
