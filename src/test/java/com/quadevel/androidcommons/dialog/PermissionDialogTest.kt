/*
 * Covers the permission dialog in two ways. The first test calls showPermissionDialog with an HTML
 * message, an icon and a button text. It checks that the message shows as plain text without the
 * bold tag, that the button runs the given action once, and that no dialog is left showing. The
 * second test puts the PermissionDialogView composable on screen with no arguments and checks the
 * default texts it falls back to.
 */
package com.quadevel.androidcommons.dialog

import android.os.Looper
import android.text.Html
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.PermissionDialogView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class PermissionDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun buttonClosesTheDialogAndRunsTheAction() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Counts how often the action runs, so a double call would show up as 2.
        var settingsOpened = 0

        PermissionDialog().showPermissionDialog(
            activity,
            "Camera access",
            Html.fromHtml("Allow the <b>camera</b> to photograph the ID card.", Html.FROM_HTML_MODE_COMPACT),
            R.drawable.ic_camera_permission,
            "Open settings",
        ) { settingsOpened++ }
        shadowOf(Looper.getMainLooper()).idle()

        // Html.fromHtml keeps the bold as a style span, so the node's text has no tags.
        compose.onNodeWithText("Allow the camera to photograph the ID card.").assertExists()
        compose.onNodeWithText("Open settings").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, settingsOpened)
        // Checks every dialog Robolectric saw shown, not just the latest, so none may still be
        // open.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun previewShowsTheDummyTexts() {
        // The ComponentActivity setContent extension puts the view straight into the activity,
        // with no dialog around it.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().setContent { PermissionDialogView() }
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("Permission needed").assertExists()
        compose.onNodeWithText("Allow this permission to continue.").assertExists()
        compose.onNodeWithText("See more").assertExists()
    }
}
