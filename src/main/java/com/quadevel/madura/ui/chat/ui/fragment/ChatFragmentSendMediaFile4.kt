package com.quadevel.madura.ui.chat.ui.fragment

/**
 * Passes the error text unchanged to the fragment's showErrorSnackBar for display.
 */
internal class ChatFragmentSendMediaFile4(private val fragment: ChatFragment) : (String) -> Unit {

    override fun invoke(errorMessage: String) {
        fragment.showErrorSnackBar(errorMessage)
    }
}
