/*
 * Composes the consent form's button row inside a ConstraintLayout scope: a spacer, a previous
 * button and a submit button, with the checkbox state passed to the submit button as enabled. Each
 * composition writes contentTracker, resets the scope, creates two refs and constrains both
 * buttons against each other. After the composition succeeds, it snapshots the scope's container
 * into a RawConstraintSet. The first snapshot seeds both start and end, and every later snapshot
 * is sent through channel.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.r
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.Z
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import com.quadevel.androidcommons.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface
import kotlinx.coroutines.channels.Channel

/**
 * The caller owns all state this class reads and writes and passes it in as MutableState or Ref,
 * so the object holds none of its own.
 */
class ConsentConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val formInterface: FormInterface,
    private val assessmentViewModel: AssessmentViewModel,
    private val mutableSubmitText: MutableState<String>,
    private val isEnabled: Boolean,
    private val showPreviousButton: Boolean,
    private val isChecked: MutableState<Boolean>,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() = composeConsentContent()

    @Composable
    fun composeConsentContent() {
        // The measure policy reads this same state while measuring, which ties measurement to each
        // run of this content.
        contentTracker.value = Unit

        // Only a composition that finds Unknown sets Content, and later passes leave any other
        // value as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }

        // Reset before createRefs so this pass starts from a fresh scope instead of adding to the
        // previous pass's refs.
        scope.reset()

        // Both refs are created up front so each constrainAs block can refer to the other button.
        val (previous, submit) = scope.createRefs()

        Spacer(
            modifier =
                Modifier.i(dimensionResource(R.dimen.margin_20dp)),
        )
        showPreviousButton(
            modifier = with(scope) {
                Modifier.semantics {
                    Z("FormModule_screen_buttonPrevious_identifier")
                }.r(
                    0.dp,
                    0.dp,
                    dimensionResource(R.dimen.margin_8dp),
                ).constrainAs(previous) {
                    f().linkTo(e().d())
                    g().linkTo(e().e())
                    d().linkTo(submit.d())
                    n(Dimension.a())
                }
            },
            showPreviousButton = showPreviousButton,
            formInterface = formInterface,
        )
        showSubmitButton(
            modifier = with(scope) {
                Modifier.semantics {
                    Z("FormModule_screen_buttonSubmit_identifier")
                }.r(
                    dimensionResource(R.dimen.margin_8dp),
                ).constrainAs(submit) {
                    // When previous is hidden, submit's f() links to e().d(), the anchor previous
                    // would use, instead of to previous.c().
                    if (showPreviousButton) {
                        f().linkTo(previous.c())
                    } else {
                        f().linkTo(e().d())
                    }
                    g().linkTo(e().e())
                    d().linkTo(e().c())
                    n(Dimension.a())
                }
            },
            mutableSubmitText = mutableSubmitText,
            isEnabled = isEnabled,
            enabled = isChecked.value,
            formInterface = formInterface,
            assessmentViewModel = assessmentViewModel,
        )

        // SideEffect runs only after the composition is applied, so the snapshot includes both
        // constrainAs blocks.
        SideEffect {
            val set = RawConstraintSet(scope.containerObject.clone())

            // trySend does not suspend, so the side effect never waits on the receiver.
            if (start.value != null && end.value != null) {
                channel.trySend(set)
            } else {
                // First.
                start.value = set
                // On the first pass, start and end hold the same set.
                end.value = start.value
            }
        }
    }
}
