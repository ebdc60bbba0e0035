/*
 * Pairs a display string with the key it stands for.
 */
package com.quadevel.androidcommons.data

data class Relation(val displayString: String, val key: String)
