/*
 * Builds the content of a ConstraintLayout scope, with form views filling the space between the
 * parent's top and a disclaimer view pinned to the parent's bottom. It writes contentTracker and
 * marks the composition source as Content before creating references. After each successful
 * composition, a SideEffect clones the current constraint set. The first time, it seeds both start
 * and end with that set; once both are non-null, it offers each new set to the channel instead.
 */
package com.quadevel.assessment.summary.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.SummaryScreenData
import com.quadevel.assessment.summary.viewmodel.AssessmentSummaryViewModel
import kotlinx.coroutines.channels.Channel

/** Lays out the form views above the disclaimer view. */
@Composable
internal fun ConstraintLayoutScope.ConstraintLayoutContent(
    assessmentSummaryViewModel: AssessmentSummaryViewModel,
    formGroupsApi: FormGroupsApi,
    summaryScreenData: SummaryScreenData,
    formInterface: FormInterface,
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    channel: Channel<RawConstraintSet>
) {
    contentTracker.value = Unit
    // Only an Unknown source is replaced, so a source that is already recorded is left as it is.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }

    j()
    val (id, disclaimerView) = createRefs()

    SetUpFormViews(
        assessmentSummaryViewModel,
        formGroupsApi,
        summaryScreenData,
        formInterface,
        Modifier.constrainAs(id) {
            this.start.linkTo(parent.start)
            top.linkTo(parent.top)
            this.end.linkTo(parent.end)
            // The form's bottom is tied to the disclaimer's top and both sizes use
            // fillToConstraints, so the form takes whatever height the disclaimer leaves.
            this.bottom.linkTo(disclaimerView.top)
            this.width = Dimension.fillToConstraints
            this.height = Dimension.fillToConstraints
        }
    )

    SetUpDisclaimerView(
        Modifier.constrainAs(disclaimerView) {
            this.start.linkTo(parent.start)
            this.end.linkTo(parent.end)
            // With no top link, the disclaimer keeps its own height and sits on the parent's
            // bottom edge.
            bottom.linkTo(parent.bottom)
        },
        assessmentSummaryViewModel,
        summaryScreenData,
        formInterface
    )

    SideEffect {
        val constraintSet = h().clone()

        // If only one of start and end is non-null, the else branch runs and resets both to the
        // new set.
        if (start.value != null && end.value != null) {
            // Start and end are already set: send the new constraints to the channel.
            channel.trySend(RawConstraintSet(constraintSet))
        } else {
            // First composition: the new constraints become both start and end.
            start.value = RawConstraintSet(constraintSet)
            // end receives the same RawConstraintSet object as start, not a second copy.
            end.value = start.value
        }
    }
}
