package com.quadevel.flores.activity

/**
 * The three segments that make up the countdown text: the text before the
 * count, the count itself and the text after it.
 */
data class TimerParts(
    val before:String = "",
    val count: String = "",
    val after: String = ""
)
