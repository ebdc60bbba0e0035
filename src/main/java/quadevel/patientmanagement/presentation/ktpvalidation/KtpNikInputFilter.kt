package quadevel.patientmanagement.presentation.ktpvalidation

/**
 * Digit-only policy and length cap for NIK input.
 */
object KtpNikInputFilter {

    /**
     * Upper bound for NIK length in UTF-16 chars; both public functions cut their result to at
     * most this many chars.
     */
    const val MAX_LENGTH = 16

    /**
     * [endIndex] must not split a UTF-16 surrogate pair.
     */
    private fun safeCutIndex(text: String, endIndex: Int): Int {
        // Text already within the limit is returned whole. Otherwise the cut moves back one char
        // when it would land after a high surrogate.
        if (text.length <= endIndex) return text.length
        var idx = endIndex
        if (text[idx - 1].isHighSurrogate()) idx--
        return idx
    }

    /**
     * Accept only ASCII digits from the inserted segment, keep room for remaining original text,
     * and cap at [MAX_LENGTH].
     */
    fun filterDigitsChange(
        old: String,
        new: String
    ): String {
        if (old == new) return old

        // Count the chars shared at the start and the end. What lies between is the edited span:
        // replaced in old, inserted in new.
        var prefix = 0
        val maxPrefix = minOf(old.length, new.length)
        while (prefix < maxPrefix && old[prefix] == new[prefix]) prefix++

        var suffix = 0
        // The suffix is bounded by the shorter length minus the prefix, so prefix and suffix never
        // overlap in either string.
        val maxSuffix = maxPrefix - prefix
        while (suffix < maxSuffix &&
            old[old.length - 1 - suffix] == new[new.length - 1 - suffix]
        ) {
            suffix++
        }

        val oldMiddleEnd = old.length - suffix
        // Example: old "1234", new "12a34" gives prefix 2, suffix 2, and insertedRaw "a". The
        // filtered result stays "1234".
        val insertedRaw = new.substring(prefix, new.length - suffix)

        val existingWithoutMiddle = old.length - (oldMiddleEnd - prefix)
        // Room is counted against the old text with its replaced span removed. Example: 15 digits
        // kept plus pasted "789" leaves room 1, so only "7" goes on.
        val roomForInsert = MAX_LENGTH - existingWithoutMiddle
        val insertAfterCap =
            if (roomForInsert <= 0) {
                ""
            } else {
                insertedRaw.filter { it in '0'..'9' }
                    .let { it.substring(0, safeCutIndex(it, roomForInsert)) }
            }

        // Only '0'..'9' pass. Non-ASCII digits and all other chars are dropped before the cap.
        val insertedDigits = buildString {
            for (c in insertAfterCap) {
                if (c in '0'..'9') append(c)
            }
        }

        val prefixText = old.substring(0, prefix)
        val suffixText = old.substring(oldMiddleEnd)
        return prefixText + insertedDigits + suffixText
    }

    fun truncateToMaxLength(text: String): String =
        text.substring(0, safeCutIndex(text, MAX_LENGTH))
}
