/*
 * Shows a bottom sheet with a title, a subtitle, one action button, an optional close button and
 * an optional icon, all drawn with Compose inside a `BottomSheetDialogFragment`. `newInstance`
 * stores every value in the fragment arguments, and the private getters read them back from that
 * `Bundle` each time they are used. The listener is attached in `onViewCreated` only when the host
 * activity implements the interface. A tap on the action button calls a listener method picked by
 * the button's label, then dismisses the sheet. The close button only dismisses it.
 */
package com.quadevel.flores.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.flores.R

class MaxloginAttemptsDialog : BottomSheetDialogFragment() {

    /**
     * Stays null when the host activity does not implement the interface, so every call goes
     * through `?.`. In that case the button only dismisses the sheet.
     */
    private var maximumattemptsListener: MaximumAttemptsConfirmationBottomListener? = null

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SUBTITLE = "arg_subtitle"
        private const val ARG_BUTTON_TEXT = "arg_button_text"
        private const val ARG_SHOW_CLOSE_BUTTON = "arg_show_close_button"
        private const val ARG_DRAWABLE_ICON_FIRST_BUTTON = "arg_drawable_icon_first_button"

        /**
         * Values go into fragment arguments, so they are restored when Android re-creates the
         * fragment.
         */
        fun newInstance(
            title: String,
            subtitle: String,
            buttxt: String,
            showingClose: Boolean = false,
            drawableIconFirstButton: Int? = null,
        ): MaxloginAttemptsDialog =
            MaxloginAttemptsDialog().apply {
                arguments =
                    Bundle().apply {
                        putString(ARG_TITLE, title)
                        putString(ARG_SUBTITLE, subtitle)
                        putString(ARG_BUTTON_TEXT, buttxt)
                        putBoolean(ARG_SHOW_CLOSE_BUTTON, showingClose)
                        // The key is written only for a non-null icon, so a missing key reads back
                        // as no icon.
                        drawableIconFirstButton?.let { putInt(ARG_DRAWABLE_ICON_FIRST_BUTTON, it) }
                    }
            }
    }

    /**
     * Each getter calls `requireArguments`, which throws if the fragment was built without
     * `newInstance`. A missing string reads back as an empty string.
     */
    private val title: String get() = requireArguments().getString(ARG_TITLE).orEmpty()

    private val subtitle: String get() = requireArguments().getString(ARG_SUBTITLE).orEmpty()

    private val buttonText: String get() = requireArguments().getString(ARG_BUTTON_TEXT).orEmpty()

    private val isShowCloseButton: Boolean get() = requireArguments().getBoolean(ARG_SHOW_CLOSE_BUTTON, false)

    // -1 marks that no icon was passed in the arguments
    private val drawableIconFirstButton: Int? get() = requireArguments().getInt(ARG_DRAWABLE_ICON_FIRST_BUTTON, -1).takeIf { it != -1 }

    /**
     * `onCodeRequested` takes whether the code goes by WhatsApp and an optional channel name.
     */
    interface MaximumAttemptsConfirmationBottomListener {
        fun onCodeRequested(isWhatsApp: Boolean? = false, channel: String? = null)

        fun onChangePhoneNumberClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `setStyle` must run before the dialog is created, which is why it is done in `onCreate`.
        setStyle(STYLE_NORMAL, com.quadevel.androidcommons.R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not when the
            // view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                renderSheet(this@MaxloginAttemptsDialog)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Set here because the dialog window exists by this point in the lifecycle.
        dialog?.window?.attributes?.windowAnimations = com.quadevel.androidcommons.R.style.BottomSheetDialogAnimation
        if (activity is MaximumAttemptsConfirmationBottomListener) {
            maximumattemptsListener = activity as MaximumAttemptsConfirmationBottomListener
        }
    }

    // The primary action is chosen by the label the button was created with
    private fun handleButtonAction() {
        // For example, a button built with `getString(R.string.get_code_via, "SMS")` calls
        // `onCodeRequested(false, "SMS")`. A label that matches none of the four calls nothing.
        when {
            // The plain "new code" label asks for WhatsApp with no channel name.
            buttonText == getString(R.string.get_new_code) ->
                maximumattemptsListener?.onCodeRequested(true, null
                )
            buttonText == getString(R.string.change_phone_number) -> maximumattemptsListener?.onChangePhoneNumberClicked()
            buttonText == getString(R.string.get_code_via, "SMS") -> maximumattemptsListener?.onCodeRequested(false, "SMS")
            buttonText == getString(R.string.get_code_via, "WhatsApp") -> maximumattemptsListener?.onCodeRequested(true, "WhatsApp")
        }
        // Runs after every branch, including a label that matched nothing.
        dismiss()
    }

    @Composable
    private fun renderSheet(dialog: MaxloginAttemptsDialog) {
        // Both lambdas are remembered per dialog, so recompositions hand the content the same
        // instances.
        val onPrimary = remember(dialog) { { dialog.handleButtonAction() } }
        val onDismiss = remember(dialog) { { dialog.dismiss() } }
        MaxLoginAttemptsBottomSheetContent(
            title = dialog.title,
            subtitle = dialog.subtitle,
            buttonText = dialog.buttonText,
            showCloseButton = dialog.isShowCloseButton,
            leftIcon = dialog.drawableIconFirstButton,
            onFirstButtonClick = onPrimary,
            onCloseClick = onDismiss,
        )
    }
}
