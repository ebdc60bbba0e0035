/*
 * An EditText for a single OTP cell that takes over paste and backspace. A context-menu paste
 * never inserts text: the digits that UtilHelper pulls from the clipboard go to
 * otpReceiveListenerFromPaste. Backspace in a blank field moves focus to the cell found by
 * focusSearch(FOCUS_LEFT), but only when nextFocusLeftId is set. Key events seen before the IME
 * are handled in onKeyPreIme. Soft-keyboard deletes reach the same check through
 * CustomInputConnectionWrapper.
 */
package com.quadevel.flores.activity

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import com.quadevel.flores.utils.UtilHelper

class OtpEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    /**
     * When this is null, pasted digits are dropped, yet the paste is still consumed.
     */
    var otpReceiveListenerFromPaste: OtpReceiveListenerFromPaste? = null

    interface OtpReceiveListenerFromPaste {
        fun onPasteReceived(digits: String)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val inputConnection = super.onCreateInputConnection(outAttrs)
        // Wrapping the connection sends soft-keyboard deletes through deleteSurroundingText and
        // sendKeyEvent below, so they get the same empty-field check as key events.
        return CustomInputConnectionWrapper(this, inputConnection, true)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        val eventHandled = super.onKeyPreIme(keyCode, event)
        if (!eventHandled
            && keyCode == KeyEvent.KEYCODE_DEL
            && event.action == KeyEvent.ACTION_DOWN
        ) {
            // Backspace on an empty field moves focus to the field on the left
            if (text?.toString()?.trim().isNullOrEmpty() && nextFocusLeftId != View.NO_ID) {
                // If no left view is found, nothing happens and the method returns false.
                focusSearch(FOCUS_LEFT)?.let { return it.requestFocus(FOCUS_LEFT) }
            }
        }
        // The super result is not passed on, so the method returns true only when focus has moved.
        return false
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val digitsOnly = UtilHelper.extractDigitsFromClipboard(clipboard, context)
            if (digitsOnly.isNotEmpty()) {
                otpReceiveListenerFromPaste?.onPasteReceived(digitsOnly)
            }
            // Returns true even when the clipboard held no digits, so the default paste is
            // skipped.
            return true
        }
        return super.onTextContextMenuItem(id)
    }

    private inner class CustomInputConnectionWrapper(
        private val editText: EditText,
        target: InputConnection,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // A one-character backward delete becomes a DEL down/up pair so the empty-field check
            // in sendKeyEvent applies. Larger or forward deletes pass through unchanged. Because
            // && short-circuits, the up event is not sent if the down event returns false.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                    sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            }
            return super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                // The text comes from editText while nextFocusLeftId and focusSearch come from the
                // enclosing view. Here both refer to the same instance. Whitespace-only text
                // counts as empty.
                if (editText.text?.toString()?.trim().isNullOrEmpty() && nextFocusLeftId != View.NO_ID) {
                    focusSearch(FOCUS_LEFT)?.let { return it.requestFocus(FOCUS_LEFT) }
                }
            }
            return super.sendKeyEvent(event)
        }
    }
}
