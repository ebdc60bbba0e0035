package com.quadevel.madura.core.chat.utils

import java.util.Random

object ChatTextUtil {

    /**
     * The static data.
     */
    private val symbols: CharArray

    /**
     * The random source used to pick the symbols.
     */
    private val random = Random()

    /**
     * Assign the symbols.
     */
    init {
        // 36 symbols: '0'..'9' then 'a'..'z'.
        val symbolsBuilder = StringBuilder()
        for (ch in '0'..'9')
            symbolsBuilder.append(ch)
        for (ch in 'a'..'z')
            symbolsBuilder.append(ch)
        symbols = symbolsBuilder.toString().toCharArray()
    }

    /**
     * Generate the random strings.
     *
     * @param sLen - the length of the string.
     */
    fun randomString(sLen: Int): String {
        // Each char is drawn uniformly from the 36 symbols; a length of 0 gives "", and a negative
        // length throws.
        val buf = CharArray(sLen)
        for (idx in 0 until sLen) {
            val rndIdx = random.nextInt(symbols.size)
            buf[idx] = symbols[rndIdx]
        }
        return String(buf)
    }
}
