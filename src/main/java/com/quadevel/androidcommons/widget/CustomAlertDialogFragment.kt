/*
 * Shows a Compose alert inside a DialogFragment and passes the chosen button to a callback. The
 * texts and the callback are held only in constructor fields, so a recreated instance has only the
 * defaults and closes itself in onCreate. Otherwise onCreateDialog hosts the Compose content in a
 * Dialog themed with TransparentDialogTheme and dismisses it after passing on the choice.
 */
package com.quadevel.androidcommons.widget

import android.app.Dialog
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.CustomAlertDialogCompose
import java.util.UUID

class CustomAlertDialogFragment(
    private val title: String = "",
    private val message: String = "",
    private val ctaPositive: String? = null,
    private val ctaNegative: String? = null,
    private val onAction: (Boolean) -> Unit = {}
) : DialogFragment() {

    companion object {
        /**
         * Each call puts a random UUID in the tag, so several alerts can be shown at once without
         * their tags colliding.
         */
        fun showAlert(
            fragmentManager: FragmentManager,
            title: String,
            message: String,
            ctaPositive: String?,
            ctaNegative: String?,
            onAction: (Boolean) -> Unit
        ) {
            CustomAlertDialogFragment(title, message, ctaPositive, ctaNegative, onAction)
                .show(fragmentManager, "CustomAlertDialog_${UUID.randomUUID()}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The framework rebuilds a restored alert without its texts and action, so it closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.TransparentDialogTheme)

        // Add Compose content to the dialog
        dialog.setContentView(
            ComposeView(dialog.context).apply {
                // The dialog window is outside the fragment's view tree, so ComposeView needs
                // these owners set explicitly to find a lifecycle and a saved-state registry.
                setViewTreeLifecycleOwner(this@CustomAlertDialogFragment)
                setViewTreeSavedStateRegistryOwner(this@CustomAlertDialogFragment)
                // Disposes the composition when the fragment's lifecycle is destroyed.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    // onAction passes true or false from the Compose buttons to the caller, then
                    // dismisses the dialog.
                    CustomAlertDialogCompose(
                        title = this@CustomAlertDialogFragment.title,
                        message = this@CustomAlertDialogFragment.message,
                        positiveButtonText = this@CustomAlertDialogFragment.ctaPositive,
                        negativeButtonText = this@CustomAlertDialogFragment.ctaNegative,
                        onAction = { confirm ->
                            this@CustomAlertDialogFragment.onAction(confirm)
                            dialog.dismiss()
                        }
                    )
                }
            }
        )
        // Outside touches are ignored, but back presses still cancel by default, and that path
        // does not call onAction.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
