/*
 * Pairs a gender's user-facing text with its key, and data class equality compares both.
 */
package com.quadevel.androidcommons.data

data class Gender(val displayString: String, val key: String)
