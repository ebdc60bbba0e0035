/*
 * Shows the health assessment flow inside a scaffold with a custom top bar, switching between an
 * assessment list and a detail view based on the route in the view model's UI state. Every exit
 * path (system back, toolbar arrow and the detail's Done action) sends the same NavigateBack event
 * into the view model's events, and one collector drains them and finishes the hosting activity.
 * Picking a list item builds a request from the chosen config and passes it to the view model.
 */
package com.quadevel.eprescription.presentation.assessment.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.designsystem.R as DesignSystemR
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.network.model.pickLocalizedText
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentEvent
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentRoute
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentViewModel

/**
 * The assessmentId argument is only forwarded to the detail content; the list branch does not use
 * it.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun HealthAssessmentScreen(
    viewModel: HealthAssessmentViewModel,
    assessmentId: String?,
    modifier: Modifier = Modifier,
) {
    // The lifecycle-aware collection stops while the screen is below the started state, so the
    // route and list only refresh while visible.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. The for loop suspends between events instead of returning.
    LaunchedEffect(Unit) {
        for (event in viewModel.events) {
            // If the context is not a ComponentActivity, the safe cast yields null and the event
            // is consumed with no effect.
            when (event) {
                is HealthAssessmentEvent.NavigateBack -> (context as? ComponentActivity)?.finish()
            }
        }
    }

    BackHandler {
        // trySend does not suspend, so it can be called from this non-suspending callback; its
        // result is ignored.
        viewModel.events.trySend(HealthAssessmentEvent.NavigateBack)
    }

    // This is rebuilt on every recomposition because it is not wrapped in remember.
    val font = FontFamily(Font(CommonsR.font.roboto_medium))
    Scaffold(
        modifier =
            modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .semantics {
                    // This exposes test tags as resource ids for this node and its descendants, so
                    // UI Automator can locate the tags set below.
                    testTagsAsResourceId = true
                    testTag = "container"
                },
        topBar = {
            TopBar(
                medTextFont = font,
                onBackClicked = { viewModel.events.trySend(HealthAssessmentEvent.NavigateBack) },
            )
        },
        containerColor = colorResource(R.color.grey_background_bar),
    ) { paddingValues ->
        when (val route = state.route) {
            is HealthAssessmentRoute.ShowList -> {
                // The list closure maps the tapped config into a request; what the detail branch
                // shows afterwards depends on how updateAssessment changes the route.
                HealthAssessmentListContent(
                    assessmentList = state.assessmentList,
                    onItemClick = { config ->
                        val request =
                            HealthAssessmentRequest().apply {
                                // pickLocalizedText chooses the text variant for title and
                                // message; link, key and icon are copied unchanged.
                                title = config.title.pickLocalizedText()
                                description = config.message.pickLocalizedText()
                                assessmentUrl = config.assessmentLink
                                assessmentKey = config.assessmentKey
                                icon = config.icon
                            }
                        viewModel.updateAssessment(request)
                    },
                    contentPadding = paddingValues,
                )
            }
            is HealthAssessmentRoute.ShowDetail -> {
                // Done reuses the back path, so finishing from the detail closes the activity
                // rather than returning to the list.
                HealthAssessmentDetailContent(
                    state = state,
                    assessmentId = assessmentId,
                    viewModel = viewModel,
                    onNoteChange = { note -> viewModel.updateDoctorNote(note) },
                    onDoneClick = { viewModel.events.trySend(HealthAssessmentEvent.NavigateBack) },
                    values = paddingValues,
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    medTextFont: FontFamily,
    onBackClicked: () -> Unit,
) {
    // Read here because drawBehind's lambda is not composable and cannot call colorResource
    // itself.
    val borderColor = colorResource(R.color.disabled_grey_cccccc)
    TopAppBar(
        title = {
            Text(
                text = stringResource(id = R.string.health_assesment),
                style = TextStyle(
                    color = colorResource(id = R.color.white),
                    fontSize = dimensionResource(id = CommonsR.dimen.textsize_16sp).value.sp,
                    fontFamily = medTextFont,
                ),
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackClicked,
                content = {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(DesignSystemR.color.accent_hds_accent_color_h4d),
        ),
        modifier =
            Modifier
                .semantics {
                    testTag = "doctorNotesToolbar"
                }
                .drawBehind {
                    // Draw a 1dp divider line along the bottom edge of the TopAppBar
                    val strokeWidth = 1.dp.toPx()
                    // The line sits exactly on the bottom edge and the stroke is centred on it. At
                    // density 2, the 1dp stroke is 2px wide, with 1px inside the bar and 1px below
                    // it.
                    drawLine(
                        color = borderColor,
                        start = Offset(0f, size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = strokeWidth,
                    )
                },
    )
}
