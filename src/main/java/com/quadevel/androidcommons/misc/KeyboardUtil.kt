package com.quadevel.androidcommons.misc

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtil {

    /**
     * Hides the soft keyboard shown for the view's window. A null context or view does nothing.
     */
    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (view == null) return
        inputMethodManager(context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focuses the view and shows the soft keyboard for it.
     */
    @JvmStatic
    fun showKeyboard(context: Context?, view: View?) {
        if (view == null) return
        view.requestFocus()
        inputMethodManager(context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Moves the focus to the clicked view, away from any text field, and hides the keyboard.
     */
    @JvmStatic
    fun hideKeyboardFocusOnClick(context: Context?, view: View?) {
        if (view == null) return
        view.isFocusableInTouchMode = true
        view.requestFocus()
        hideKeyboard(context, view)
    }

    private fun inputMethodManager(context: Context?): InputMethodManager? =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
