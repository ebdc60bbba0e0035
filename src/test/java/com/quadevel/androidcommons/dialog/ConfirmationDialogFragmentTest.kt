/*
 * Shows ConfirmationDialogFragment from a host activity that implements its Callback. It checks
 * that the positive button reports the button id, the request code and the Bundle from setData to
 * onResult, and that the dialog then closes. No listener is set on the builder, so the test relies
 * on the fragment reaching the host activity as its Callback.
 */
package com.quadevel.androidcommons.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class ConfirmationDialogFragmentTest {

    /**
     * Must be a real activity class that Robolectric can build. Each callback is recorded as one
     * string, so a single assertion checks the id, the code and the order extra together.
     */
    class HostActivity : AppCompatActivity(), ConfirmationDialogFragment.Callback {
        val results = mutableListOf<String>()

        override fun onResult(buttonId: Int, requestCode: Int, extra: Bundle?) {
            results += "result $buttonId $requestCode ${extra?.getString("order")}"
        }

        override fun onCancelled(requestCode: Int, extra: Bundle?) {
            results += "cancelled $requestCode"
        }
    }

    @Test
    fun confirmingReportsThePositiveButtonWithTheRequestCodeAndDataToTheHostAndCloses() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        ConfirmationDialogFragment.newBuilder()
            .setTitle("Cancel the order?")
            .setMessage("The pharmacy stops preparing it.")
            .setPositiveButtonText("Yes, cancel")
            .setNegativeButtonText("No")
            .setRequestCode(7)
            .setData(bundleOf("order" to "ORD-1"))
            .build()
            .showFromActivity(activity, "confirm")
        shadowOf(Looper.getMainLooper()).idle()

        // The latest dialog Robolectric saw shown; the cast holds only if the fragment builds an
        // androidx AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Yes, cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // BUTTON_POSITIVE is -1, so the expected entry reads "result -1 7 ORD-1".
        assertEquals(listOf("result ${DialogInterface.BUTTON_POSITIVE} 7 ORD-1"), activity.results)
        assertFalse(dialog.isShowing)
    }
}
