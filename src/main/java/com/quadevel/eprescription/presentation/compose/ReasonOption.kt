/*
 * Resolves a reason choice to text: trimmed custom input, else code, else label.
 */
package com.quadevel.eprescription.presentation.compose

data class ReasonOption(
    val label: String,
    val isCustom: Boolean,
    val code: String? = null
) {
    fun resolveText(otherText: String): String =
        if (isCustom) otherText.trim() else (code ?: label)
}
