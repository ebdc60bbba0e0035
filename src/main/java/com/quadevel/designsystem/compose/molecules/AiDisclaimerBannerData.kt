/*
 * Pairs banner text with an icon value; neither field has a default.
 */
package com.quadevel.designsystem.compose.molecules

data class AiDisclaimerBannerData(
    var text: String,
    var icon: Int
)
