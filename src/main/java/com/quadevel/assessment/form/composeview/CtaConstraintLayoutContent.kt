/*
 * Builds a row of previous, next and submit buttons inside a ConstraintLayout scope and publishes
 * the resulting constraint set. A caller assigns every lateinit property, including the view
 * config, scope, channel and the start and end holders, before calling layoutCtaContent. Each
 * composition marks the content tracker, resets the scope, constrains the three buttons according
 * to the show flags in ctaViewConfig and passes each modifier to its show function. After
 * composition, the first snapshot of the scope's container becomes both start and end, and every
 * later snapshot is sent through the channel.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.quadevel.androidcommons.R
import kotlinx.coroutines.channels.Channel

/**
 * layoutCtaContent reads each of these properties, so calling it before all are assigned throws
 * UninitializedPropertyAccessException.
 */
class CtaConstraintLayoutContent {
    lateinit var ctaViewConfig: CTAViewConfig
    lateinit var contentTracker: MutableState<Unit>
    lateinit var scope: ConstraintLayoutScope
    lateinit var channel: Channel<RawConstraintSet>
    lateinit var compositionSource: Ref<CompositionSource>
    lateinit var start: MutableState<RawConstraintSet?>
    lateinit var end: MutableState<RawConstraintSet?>

    @Composable
    fun layoutCtaContent() {
        val contentTracker = contentTracker
        contentTracker.value = Unit
        // The source is set to Content only while still Unknown, so a value already set elsewhere
        // is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears constraints from the previous composition so all three refs are rebuilt from
        // scratch.
        scope.reset()
        val margin3Xget = dimensionResource(R.dimen.margin_20dp)
        val margin1X = dimensionResource(R.dimen.margin_8dp)
        val padding12XValue = dimensionResource(R.dimen.margin_8dp)
        val (barrierTop, barrierEnd, barrierBottom) = scope.createRefs()

        Spacer(Modifier.size(margin3Xget))

        val layoutId = Modifier
            .semantics { applyPreviousButtonIdentifier() }
            .padding(end = margin1X)

        val previousModifier = with(scope) {
            layoutId.constrainAs(barrierTop) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                // The previous button ends at the first shown button to its right: next if shown,
                // else submit, else the parent's end. For example, with only previous shown it
                // stretches across the whole row.
                end.linkTo(
                    if (ctaViewConfig.showNextButton) barrierEnd.start
                    else (if (ctaViewConfig.showSubmitButton) barrierBottom.start else parent.end)
                )
                width = Dimension.fillToConstraints
            }
        }
        // Previous CTA
        showPreviousCtaView(
            modifier = previousModifier,
            showButton = ctaViewConfig.showPreviousButton,
            formInterface = ctaViewConfig.formInterface,
        )

        // Next CTA
        val nextLayoutId = Modifier
            .semantics { applyNextButtonIdentifier() }
            .padding(start = padding12XValue)
        val nextModifier = with(scope) {
            nextLayoutId.constrainAs(barrierEnd) {
                // The next button always begins where the previous button ends and stretches to
                // the parent's end.
                start.linkTo(barrierTop.end)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        }

        showNextCtaView(
            modifier = nextModifier,
            showNextButton = ctaViewConfig.showNextButton,
            formInterface = ctaViewConfig.formInterface,
            enabled = ctaViewConfig.isEnabled,
            isSummaryEnabled = ctaViewConfig.isSummaryEnabled
        )

        // Submit CTA
        val submitLayoutId = Modifier
            .semantics { applySubmitButtonIdentifier() }
            .padding(start = padding12XValue)
        val submitModifier = with(scope) {
            submitLayoutId.constrainAs(barrierBottom) {
                // Submit starts after the previous button only when that button is shown;
                // otherwise it begins at the parent's start.
                start.linkTo(if (ctaViewConfig.showPreviousButton) barrierTop.end else parent.start)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        }
        showSubmitCtaView(
            modifier = submitModifier,
            showSubmitButton = ctaViewConfig.showSubmitButton,
            formInterface = ctaViewConfig.formInterface,
            enabled = ctaViewConfig.isEnabled,
            assessmentViewModel = ctaViewConfig.assessmentViewModel,
            formGroupSource = ctaViewConfig.formGroupSource,
            mutableSubmitText = ctaViewConfig.mutableSubmitText
        )
        // Local copies are captured by the effect, so it uses the objects held during this
        // composition even if the properties are reassigned before it runs.
        val scope = scope
        val start = start
        val end = end
        val channel = channel
        // SideEffect runs after the composition is applied, so snapshots are published only for a
        // committed layout.
        SideEffect {
            when {
                // No constraint sets yet: the current one becomes both start and end
                start.value == null ||
                        end.value == null -> {
                    // The container is cloned so the stored set stays separate from the one the
                    // scope keeps editing on later compositions.
                    start.value = RawConstraintSet(scope.containerObject.clone())
                    // Start and end hold the same snapshot at first; only later compositions
                    // produce a different end.
                    end.value = start.value
                }

                else -> {
                    // A new end constraint set must be dispatched
                    channel.trySend(RawConstraintSet(scope.containerObject.clone()))
                }
            }
        }
    }

    /**
     * UI tests can find each button by these fixed tag strings.
     */
    private fun SemanticsPropertyReceiver.applyPreviousButtonIdentifier() {
        testTag = "FormModule_screen_buttonPrevious_identifier"
    }

    private fun SemanticsPropertyReceiver.applyNextButtonIdentifier() {
        testTag = "FormModule_screen_buttonNext_identifier"
    }

    private fun SemanticsPropertyReceiver.applySubmitButtonIdentifier() {
        testTag = "FormModule_screen_buttonSubmit_identifier"
    }
}
