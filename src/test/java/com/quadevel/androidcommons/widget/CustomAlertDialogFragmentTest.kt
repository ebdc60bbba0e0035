/*
 * Shows a CustomAlertDialogFragment through showAlert in a Robolectric activity. Then recreates
 * the activity and requires that no instance of the dialog is left after the restore.
 */
package com.quadevel.androidcommons.widget

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.CommonContentProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CustomAlertDialogFragmentTest {

    @Before
    fun createProviders() {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
    }

    @Test
    fun recreatingTheActivityWhileTheAlertShowsClosesIt() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        CustomAlertDialogFragment.showAlert(
            controller.get().supportFragmentManager, "Use the recommended dosage?",
            "The manual dosage will not be saved.", "Yes, use", "Back"
        ) {}
        // Runs the pending show transaction so the count below sees exactly one dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is CustomAlertDialogFragment })

        // Recreation rebuilds the activity and its fragment manager from saved state; the count
        // afterwards must be zero.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, controller.get().supportFragmentManager.fragments.count { it is CustomAlertDialogFragment })
    }
}
