/*
 * Pairs an optional photo file with a selection flag, and compares and hashes instances by both
 * values.
 */
package com.quadevel.madura.ui.chat.models

import java.io.File

class ChatPhoto(
    val photoFile: File? = null,
    private var isSelected: Boolean = false,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatPhoto) return false

        if (photoFile != other.photoFile) return false
        return isSelected == other.isSelected
    }

    override fun hashCode(): Int {
            // A null file hashes as 0, then the flag is folded in with the usual 31 multiplier.
            var result = photoFile?.hashCode() ?: 0
            result = 31 * result + isSelected.hashCode()
            return result
        }

    override fun toString(): String = "ChatPhoto(photoFile=$photoFile, isSelected=$isSelected)"
}
