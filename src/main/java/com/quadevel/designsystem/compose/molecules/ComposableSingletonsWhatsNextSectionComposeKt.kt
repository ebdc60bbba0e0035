package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Branded insight card ([insightCardBranded]) wrapping the HILDA prompt
 * ("Anything else on your mind?" / "Big or small, I'm listening." / "Ask HILDA").
 */
@Composable
internal fun whatsNextPreviewContent() {
    // The lambda needs the ColumnScope receiver from the card, because whatsNextAskContent is
    // declared on ColumnScope.
    insightCardBranded(content = { whatsNextAskContent() })
}

@Composable
internal fun ColumnScope.whatsNextAskContent() {
    hildaPromptContent(
        title = "Anything else on your mind?",
        subtitle = "Big or small, I’m listening.",
        ctaLabel = "Ask HILDA",
    )
}
