/*
 * Shows the generic bottom sheet from a plain AppCompatActivity through its Builder. It checks
 * that tapping the positive button calls the listener's onResult with the request code and that
 * the fragment is removed. The listener records each callback as a string, so one assertion checks
 * both which callback fired and how often.
 */
package com.quadevel.androidcommons.bottomSheet

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GenericBottomSheetDialogFragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun positiveButtonReportsTheRequestCodeToTheListenerAndClosesTheSheet() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val listener = object : GenericBottomSheetDialogFragment.ICallback {
            override fun onResult(tag: Int, result: Bundle?) {
                results += "result $tag"
            }

            override fun onDismiss(requestCode: Int) {
                results += "dismiss $requestCode"
            }
        }

        GenericBottomSheetDialogFragment.Builder()
            .setTitle("Leave this page?")
            .setMessage("Your changes are not saved.")
            .setPosBtnText("Leave")
            .setNegBtnText("Stay")
            .setRequestCode(11)
            .setListener(listener)
            .build()
            .showFromActivity(activity, "leave")
        // Runs pending main-thread work so the sheet is on screen before the node lookups.
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("Your changes are not saved.").assertExists()
        // The button text is set as "Leave" but found as "LEAVE", so the sheet shows it
        // upper-cased.
        compose.onNodeWithText("LEAVE").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Only onResult ran; a "dismiss 11" entry here would mean onDismiss also fired on the
        // positive click.
        assertEquals(listOf("result 11"), results)
        // No fragment under the "leave" tag means the sheet was removed, not just hidden.
        assertNull(activity.supportFragmentManager.findFragmentByTag("leave"))
    }
}
