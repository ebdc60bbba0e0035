/*
 * Renders an enabled and a disabled PrimaryButtonCompose in one column. Clicking the enabled one
 * must run its handler once, and the disabled one must be marked not enabled.
 */
package com.quadevel.designsystem

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PrimaryButtonComposeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsItsLabelAndRunsItsClickHandlerOnlyWhileEnabled() {
        var clicks = 0
        // Both buttons share one counter, so the final count shows which handlers ran.
        compose.setContent {
            Column {
                PrimaryButtonCompose(buttonAttributes = ButtonAttributes(ButtonHeight.LARGE, "Accept", isEnabled = true) { clicks++ })
                // Adds 10 per run, so any run of this handler would push the count past 1 and fail
                // the check below.
                PrimaryButtonCompose(buttonAttributes = ButtonAttributes(ButtonHeight.LARGE, "Reject", isEnabled = false) { clicks += 10 })
            }
        }

        compose.onNodeWithText("Accept").performClick()
        // Only asserts the disabled state; the count check below shows its handler never ran.
        compose.onNodeWithText("Reject").assertIsNotEnabled()
        // The count is exactly the enabled button's single click.
        assertEquals(1, clicks)
    }
}
