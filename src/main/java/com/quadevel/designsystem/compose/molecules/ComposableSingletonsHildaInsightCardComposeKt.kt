/*
 * Supplies column content for insight cards: a message block built from an annotated string, an
 * empty slot, a skeleton body and an ask prompt. Each one is a ColumnScope extension and must be
 * called inside a column.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Content for HildaInsightCardCompose: identity header, a message with a highlighted
 * condition, a "View more" link and a call to action.
 */
@Composable
internal fun ColumnScope.insightMessageContent() {
    // Only the condition name gets a bold span; the text before and after it keeps the default
    // style.
    val message = buildAnnotatedString {
        append("You’ve been managing ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("high blood pressure") }
        append(" since October, and it’s improving — 138/88, down from 145/92. Sleep is still uneven.")
    }
    hildaUnderstandsContent(
        profileText = "Ratna Sari, 38 years",
        description = message,
        viewMore = HildaViewMore(label = "View more"),
        ctaLabel = "Something changes? Just tell me",
    )
}

/**
 * Renders nothing, so a card slot can be filled while showing no content.
 */
@Composable
internal fun ColumnScope.emptyBrandedContent() = Unit

@Composable
internal fun ColumnScope.insightContainerContent() {
    insightSkeletonBody()
}

@Composable internal fun ColumnScope.brandedAskContent() { hildaPromptContent(title = "Anything else on your mind?", subtitle = "Big or small, I’m listening.", ctaLabel = "Ask HILDA") }
