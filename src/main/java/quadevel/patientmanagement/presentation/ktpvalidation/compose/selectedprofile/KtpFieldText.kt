/*
 * Keeps a text field's cursor and selection while its text lives elsewhere as a plain String.
 * Edits go through updateValue, and toTextFieldValue rebuilds the field value from that String.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class KtpFieldText(initial: String) {
    private val currentInput = mutableStateOf(TextFieldValue(initial, TextRange.Zero))
    private val beforeEdit = mutableStateOf(currentInput.value)

    private var current: TextFieldValue
        get() = currentInput.value
        set(newValue) { currentInput.value = newValue }

    private var shownBeforeEdit: TextFieldValue
        get() = beforeEdit.value
        set(newValue) { beforeEdit.value = newValue }

    fun updateValue(
        newValue: TextFieldValue,
        shown: TextFieldValue,
        onTextChange: (String) -> Unit
    ) {
        val modified = newValue.text != shown.text
        if (modified) {
            // This is saved only when the text really changes, so a cursor-only move keeps the
            // snapshot from before the edit.
            shownBeforeEdit = shown
        }
        current = newValue
        if (modified) {
            onTextChange(newValue.text)
        }
    }

    fun toTextFieldValue(value: String): TextFieldValue {
        val current = this.current
        val before = this.shownBeforeEdit
        return if (value == current.text) {
            current
        } else if (value == before.text) {
            before
        } else {
            // Any other text, such as "abc", gets the cursor at its end, which is TextRange(3).
            TextFieldValue(value, TextRange(value.length))
        }
    }
}
