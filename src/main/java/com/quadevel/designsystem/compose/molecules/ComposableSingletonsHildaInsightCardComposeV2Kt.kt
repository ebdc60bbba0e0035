/*
 * Holds the V2 forms of the insight card contents: an empty lambda, a message with the condition
 * name in bold, a skeleton body and an ask prompt. All of them run inside a column.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Content lambdas for the V2 insight card.
 */
internal val emptyBrandedV2: @Composable ColumnScope.() -> Unit = {}

@Composable
internal fun ColumnScope.insightMessageV2Content() {
    val message = buildAnnotatedString {
        append("You’ve been managing ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append("high blood pressure") }
        append(" since October, and it’s improving — 138/88, down from 145/92. Sleep is still uneven.")
    }
    // Unlike the first version, the link is passed here as a plain label string rather than as a
    // HildaViewMore object.
    HildaUnderstandsContentV2(
        profileText = "Ratna Sari, 38 years",
        description = message,
        viewMoreLabel = "View more",
        ctaLabel = "Something changes? Just tell me",
    )
}

/**
 * Delegates entirely to renderInsightSkeletonBody and passes no arguments.
 */
@Composable
internal fun ColumnScope.insightContainerV2Content() {
    renderInsightSkeletonBody()
}

@Composable internal fun ColumnScope.brandedAskV2Content() { HildaPromptContentV2(title = "Anything else on your mind?", subtitle = "Big or small, I’m listening.", ctaLabel = "Ask HILDA") }
