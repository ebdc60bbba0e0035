package quadevel.patientmanagement.util

import timber.log.Timber

/**
 * Validator for strings before they are sent.
 *
 * It rejects or strips code points that are:
 *  - ISO control characters (C0/C1): NUL, BEL, ESC, CR/LF etc.
 *  - UTF-16 surrogates
 *  - Unicode noncharacters (U+FDD0..U+FDEF and U+xxFFFE / U+xxFFFF)
 *  - Private use code points
 */
object SafeStringValidator {

    /**
     * Works on whole code points, so a valid surrogate pair arrives here as one supplementary
     * value.
     */
    private fun isSafeCodePoint(codePoint: Int): Boolean {
        if (Character.isISOControl(codePoint)) return false
        // Only an unpaired surrogate reaches this check, because codePointAt returns it alone.
        if (codePoint <= 0xFFFF && Character.isSurrogate(codePoint.toChar())) return false
        // Noncharacters U+FDD0..U+FDEF
        if (codePoint in 0xFDD0 until 0xFDF0) return false
        // Noncharacters at the end of every plane
        when (codePoint and 0xFFFF) {
            // Masking the low 16 bits catches the last two code points of every plane, e.g.
            // 0x1FFFE.
            0xFFFE, 0xFFFF -> return false
        }
        // Private use area
        if (codePoint in 0xE000 until 0xF900) return false
        // Supplementary private use areas A and B
        if (codePoint in 0xF0000 until 0xFFFFE) return false
        // Rejects supplementary private use B (0x100000–0x10FFFD); 0x10FFFE and 0x10FFFF were
        // already rejected above.
        return codePoint < 0x100000 || codePoint >= 0x10FFFE
    }

    fun isSafeString(value: String?): Boolean {
        // Null is treated as safe and is passed through unchanged.
        if (value == null) return true
        var offset = 0
        while (offset < value.length) {
            val codePoint = Character.codePointAt(value, offset)
            if (!isSafeCodePoint(codePoint)) return false
            offset += Character.charCount(codePoint)
        }
        return true
    }

    fun stripUnsafeCharacters(value: String?, fieldLabel: String): String? {
        if (value == null) return null
        // Returns the same instance untouched when nothing needs removing.
        if (isSafeString(value)) return value

        val result = StringBuilder(value.length)
        var offset = 0
        while (offset < value.length) {
            val codePoint = Character.codePointAt(value, offset)
            if (isSafeCodePoint(codePoint)) {
                result.appendCodePoint(codePoint)
            }
            offset += Character.charCount(codePoint)
        }
        // Counts code points, so a dropped supplementary character counts once, not twice.
        val removedCount = value.codePointCount(0, value.length) -
            result.codePointCount(0, result.length)
        Timber.w(
            "SafeStringValidator stripped %d unsafe codepoint(s) from %s before send",
            removedCount,
            fieldLabel,
        )
        return result.toString()
    }
}
