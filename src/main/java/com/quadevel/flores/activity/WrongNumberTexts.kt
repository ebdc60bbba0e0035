/*
 * Groups four display strings that together make up the wrong-number text.
 */
package com.quadevel.flores.activity

data class WrongNumberTexts(
        val startingText: String,
        val getCodeText: String,
        val orText: String,
        val changeText: String
)
