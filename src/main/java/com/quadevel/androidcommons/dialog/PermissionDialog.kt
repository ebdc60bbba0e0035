package com.quadevel.androidcommons.dialog

import android.app.Dialog
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.PermissionDialogView

/**
 * A utility class for showing permission-related dialogs in the application.
 *
 */
class PermissionDialog {
    /**
     * Content of the permission dialog.
     *
     * @param activity The host activity
     * @param title The dialog title text
     * @param description The description Spanned value
     * @param iconRes The resource ID for the dialog icon
     * @param buttonText The text to display on the confirmation button
     * @param buttonClickListener The callback for button click actions
     * @param dialog The dialog that is dismissed when the content requests it
     */
    @Composable
    private fun permissionDialogContent(
        activity: AppCompatActivity,
        title: String,
        description: Spanned,
        iconRes: Int,
        buttonText: String,
        buttonClickListener: () -> Unit,
        dialog: Dialog,
    ) {
        // Keyed on dialog, the same dismiss lambda survives recomposition. A different dialog
        // produces a new one.
        val onDismiss =
            remember(dialog) {
                {
                    dismissDialog(dialog)
                }
            }
        PermissionDialogView(
            activity = activity,
            title = title,
            description = description,
            imageRes = iconRes,
            ctaText = buttonText,
            onPrimaryClick = buttonClickListener,
            onSecondaryClick = onDismiss,
        )
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    /**
     * Shows a permission dialog with the specified title, description, and resources
     *
     * This method creates and displays a dialog using Jetpack Compose, with customizable
     * content including an icon, title text, description text, and a Call To Action button.
     *
     * @param activity The host activity where the dialog will be shown
     * @param title The dialog title text
     * @param description The description as Spanned text
     * @param iconRes The resource ID for the dialog icon
     * @param buttonText The text to display on the call to action button
     * @param buttonClickListener The callback for button click actions
     */
    fun showPermissionDialog(
        activity: AppCompatActivity,
        title: String,
        description: Spanned,
        iconRes: Int,
        buttonText: String,
        buttonClickListener: () -> Unit,
    ) {
        // The dialog is created first so the content lambda can capture it and dismiss it.
        val dialog = Dialog(activity)

        // Create a Compose view
        val composeView =
            ComposeView(ContextThemeWrapper(activity, R.style.PermissionDialogTheme)).apply {
                // A dialog window does not inherit the activity's view-tree owners. Without both
                // owners set here, ComposeView fails when it attaches because it finds no
                // lifecycle or saved-state owner.
                setViewTreeSavedStateRegistryOwner(activity)
                setViewTreeLifecycleOwner(activity)
                // Content is composed once the view attaches, not at this call.
                setContent {
                    permissionDialogContent(
                        activity = activity,
                        title = title,
                        description = description,
                        iconRes = iconRes,
                        buttonText = buttonText,
                        buttonClickListener = buttonClickListener,
                        dialog = dialog,
                    )
                }
            }

        // The Compose view becomes the dialog's entire content.
        dialog.setContentView(composeView)

        // Let the user dismiss the dialog with the back button
        dialog.setCancelable(true)

        // No reference to the dialog is kept. It closes only through onDismiss or user
        // cancellation.
        dialog.show()
    }
}
