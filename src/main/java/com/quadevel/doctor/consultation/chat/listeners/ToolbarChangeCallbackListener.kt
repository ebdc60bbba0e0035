package com.quadevel.doctor.consultation.chat.listeners

/**
 * Toolbar events for the chat input, on top of ToolbarViewChangeListener. Implementations receive
 * voice note, keyboard, text and send-state changes, plus requests to refresh the input fields.
 */
internal interface ToolbarChangeCallbackListener : ToolbarViewChangeListener {
    /**
     * Called when voice note mode is toggled.
     *
     * @param isVoiceNote true when entering voice note mode, false when returning to text mode
     */
    fun onVoiceNoteToggled(isVoiceNote: Boolean)

    /**
     * Called when the keyboard is shown or hidden.
     *
     * @param isVisible true when the keyboard is shown, false when the keyboard is hidden
     */
    fun onKeyboardVisibilityChanged(isVisible: Boolean)

    /**
     * Called whenever the text in the input field changes.
     *
     * @param text the current text in the input field
     */
    fun onTextChanged(text: String)

    /**
     * Called when the send button's enabled state changes.
     *
     * @param isEnabled true when send should be enabled, false otherwise
     */
    fun onSendEnabledChanged(isEnabled: Boolean)

    /**
     * Called when the toolbar requests a refresh of the input fields and send button.
     */
    fun onToolbarRefresh()
}
