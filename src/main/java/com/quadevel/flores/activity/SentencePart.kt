package com.quadevel.flores.activity

/**
 * A piece of text with an optional click action.
 */
data class SentencePart(val text: String, val onClick: (() -> Unit)? = null)
