/*
 * This edit text reports keyboard requests and dismissals to an optional listener. Gaining focus
 * or a click calls onKeyboardRequested, and a long click opens the soft keyboard if it is hidden.
 * Releasing Back while the keyboard shows hides the keyboard, drops focus and calls
 * onKeyboardHidden, and Back goes no further. Keyboard visibility is read from the root window
 * insets, so it reads as hidden while the view is detached.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class DoctorTemplateEditText : AppCompatEditText {
    /**
     * Stays null until set, and every call on it is null-safe, so the field works without a
     * listener.
     */
    private var onSoftKeyboardListener: OnSoftKeyboardListener? = null

    constructor(context: Context) : super(context) {
        setupListeners()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        setupListeners()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        setupListeners()
    }

    private fun setupListeners() {
        onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    onSoftKeyboardListener?.onKeyboardRequested()
                }
            }

        // A click notifies even when the field is already focused, because the focus listener
        // fires only on gaining focus.
        setOnClickListener {
            onSoftKeyboardListener?.onKeyboardRequested()
        }

        setOnLongClickListener {
            if (!isKeyboardVisible()) {
                showKeyboard()
            }
            // Returning false leaves the long click unconsumed, so the default long-press handling
            // still runs.
            false
        }
    }

    fun setOnSoftKeyboardListener(listener: OnSoftKeyboardListener) {
        this.onSoftKeyboardListener = listener
    }

    fun hideKeyboard() {
        ViewCompat.getWindowInsetsController(this)?.hide(WindowInsetsCompat.Type.ime())
    }

    fun isKeyboardVisible(): Boolean {
        val insets = ViewCompat.getRootWindowInsets(this)
        // Missing insets, as when the view is detached, count as not visible.
        return insets?.isVisible(WindowInsetsCompat.Type.ime()) == true
    }

    fun showKeyboard() {
        // Focus is requested first, so the keyboard opens for this field.
        requestFocus()
        ViewCompat.getWindowInsetsController(this)?.show(WindowInsetsCompat.Type.ime())
    }

    override fun onKeyPreIme(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Only the release of Back is intercepted. The press of Back and every other key go to the
        // base handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (event.action == KeyEvent.ACTION_UP && isKeyboardVisible()) {
                hideKeyboard()
                clearFocus()
                // The height passed is always the constant 200, not a measured keyboard height.
                onSoftKeyboardListener?.onKeyboardHidden(200)
                true
            } else {
                super.onKeyPreIme(keyCode, event)
            }
        } else {
            super.onKeyPreIme(keyCode, event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An IndexOutOfBoundsException from the base handling counts as an unhandled event.
        return try {
            super.onTouchEvent(event)
        } catch (e: IndexOutOfBoundsException) {
            false
        }
    }

    /**
     * Both callbacks run on the view's event thread, straight from the focus, click and key
     * handlers.
     */
    interface OnSoftKeyboardListener {
        fun onKeyboardHidden(height: Int)

        fun onKeyboardRequested()
    }

    companion object {
        private val TAG = DoctorTemplateEditText::class.java.simpleName
    }
}
