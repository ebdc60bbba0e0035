/*
 * Pairs a display string resource with a mutable text id.
 */
package com.quadevel.androidcommons.data

import androidx.annotation.StringRes

class Language(
    @StringRes
    val displayStringResId: Int,
    var id: String
)
