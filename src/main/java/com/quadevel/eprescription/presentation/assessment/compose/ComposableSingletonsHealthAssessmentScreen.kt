/*
 * Holds composable lambdas for the health assessment screen: a white back-arrow icon, an icon
 * button built from that icon, and list content for when there are no assessments. Each is stored
 * as a value, so the same lambda instance is reused wherever it is referenced.
 */
package com.quadevel.eprescription.presentation.assessment.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

import com.quadevel.eprescription.R
import com.quadevel.eprescription.network.model.AssessmentConfig

internal val navigateUpIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_arrow_back),
        contentDescription = "Navigate up",
        tint = colorResource(R.color.white),
    )
}

/**
 * Forwards the given padding to the list content, along with an empty assessment list and an empty
 * callback.
 */
internal val emptyAssessmentListContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
    HealthAssessmentListContent(emptyList<AssessmentConfig>(), { }, contentPadding = paddingValues)
}

private val navigateUpButtonIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_arrow_back),
        contentDescription = "Navigate up",
        tint = colorResource(R.color.white),
    )
}

/**
 * The button's content is the private back-arrow icon lambda above.
 */
internal val navigateUpButton: @Composable () -> Unit = {
    IconButton(onClick = { }, content = navigateUpButtonIcon)
}
