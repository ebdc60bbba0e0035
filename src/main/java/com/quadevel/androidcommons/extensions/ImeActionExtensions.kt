/*
 * Walks a view tree recursively and gives each EditText whose IME action is Next a listener that
 * moves focus forward to the next focusable, enabled, visible view. Call applyImeActionListeners
 * on a root after its children exist, because views added later get no listener.
 */
package com.quadevel.androidcommons.extensions

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

fun View.applyImeActionListeners() {
    when (this) {
        is EditText -> attachImeListener(this)
        is ViewGroup -> applyImeActionToChildren(this)
    }
}

private fun applyImeActionToChildren(group: ViewGroup) {
    for (idx in 0 until group.childCount) {
        group.getChildAt(idx)?.applyImeActionListeners()
    }
}

private fun attachImeListener(text: EditText) {
    // The mask keeps only the action bits, so other imeOptions flags don't stop the match.
    if ((text.imeOptions and EditorInfo.IME_MASK_ACTION) != EditorInfo.IME_ACTION_NEXT) return
    text.setOnEditorActionListener { view, actionId, event ->
        handleImeNextAction(view, actionId)
    }
}

private fun handleImeNextAction(view: View, actionId: Int): Boolean {
    if (actionId != EditorInfo.IME_ACTION_NEXT) return false
    val nextTarget = view.focusSearch(View.FOCUS_FORWARD)
    if (nextTarget != null && nextTarget != view &&
        nextTarget.isFocusable &&
        nextTarget.isFocusableInTouchMode &&
        nextTarget.isEnabled &&
        nextTarget.visibility == View.VISIBLE
    ) {
        nextTarget.requestFocus()
    }
    // Returns true even when no target qualifies, so the Next event is always consumed.
    return true
}
