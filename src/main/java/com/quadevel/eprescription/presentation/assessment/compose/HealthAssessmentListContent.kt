/*
 * Shows health assessment configs in a padded lazy list and supplies sample configs for previews.
 * Each row gets a callback that passes its own config to onItemClick, and rows are keyed by id,
 * then assessmentKey, then the item's hash.
 */
package com.quadevel.eprescription.presentation.assessment.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.DisplayText

/**
 * Renders a list of health assessments.
 * Tapping an item calls [onItemClick] with that item's config.
 */
@Composable
fun HealthAssessmentListContent(
    assessmentList: List<AssessmentConfig>,
    onItemClick: (AssessmentConfig) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The caller's padding is applied first and the 16dp horizontal padding is added inside it, so
    // the two add up.
    LazyColumn(
        modifier = modifier
            .padding(contentPadding)
            .padding(horizontal = 16.dp)
            .semantics { testTag = "rv_assessment_list" },
        contentPadding = PaddingValues(bottom = 16.dp),
    ) {
        // Keys must be unique within the list, because LazyColumn throws on duplicates. Two
        // configs sharing an id would therefore fail.
        items(
            items = assessmentList,
            key = { it.id ?: it.assessmentKey ?: it.hashCode().toString() },
            contentType = { "assessment" },
        ) { config ->
            val onAddClick = remember(config) { { onItemClick(config) } }
            // The remembered lambda keeps the same callback instance for a given config across
            // recompositions.
            AssessmentItem(config, onAddClick)
        }
    }
}

/**
 * All three entries set an id, so their row keys are "1", "2" and "3".
 */
private val previewAssessments = listOf(
    createAssessmentConfig(
        id = "1",
        title = "Pain Assessment",
        message = "Assess your current pain level before the consultation.",
    ),
    createAssessmentConfig(
        id = "2",
        title = "Mental Health Screening",
        message = "A quick check on stress, mood, and emotional well-being.",
    ),
    createAssessmentConfig(
        id = "3",
        title = "Sleep Quality Evaluation",
        message = "Evaluate your recent sleep patterns and quality.",
    ),
)

/**
 * Builds preview data by setting AssessmentConfig's fields via reflection.
 */
private fun createAssessmentConfig(id: String, title: String, message: String): AssessmentConfig {
    return AssessmentConfig().apply {
        // getDeclaredField throws NoSuchFieldException if AssessmentConfig has no field with this
        // exact name. Setting isAccessible lets set write to a private field.
        with(AssessmentConfig::class.java.getDeclaredField("id")) {
            isAccessible = true
            set(this@apply, id)
        }
        // The title string is passed as both DisplayText arguments.
        with(AssessmentConfig::class.java.getDeclaredField("title")) {
            isAccessible = true
            set(this@apply, DisplayText(title, title))
        }
        with(AssessmentConfig::class.java.getDeclaredField("message")) {
            isAccessible = true
            set(this@apply, DisplayText(message, message))
        }
    }
}
