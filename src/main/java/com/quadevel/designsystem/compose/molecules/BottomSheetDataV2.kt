/*
 * Holds an optional title and body string, each defaulting to null when omitted.
 */
package com.quadevel.designsystem.compose.molecules

data class BottomSheetDataV2(
    val title: String? = null,
    val body: String? = null,

)
