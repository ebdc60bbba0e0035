/*
 * Selects the card layout. PAGED shows the optional icon and plain text, while BRANDED drops the
 * icon and passes text through renderMarkdownString.
 */
package com.quadevel.designsystem.compose.molecules

enum class InsightCardLayoutV2 {
    PAGED,
    BRANDED,
}
