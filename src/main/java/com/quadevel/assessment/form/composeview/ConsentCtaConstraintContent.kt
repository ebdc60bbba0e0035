/*
 * Lays out the consent screen's previous and submit buttons inside a caller-supplied
 * ConstraintLayout scope, with layoutConsentCtaContent as the only entry point. Each composition
 * marks the content tracker, resets the scope, creates two refs, constrains the buttons side by
 * side and passes each modifier to its show function. The scope's helper hash is taken before the
 * reset and again after all constraints are added, and onHelpersChanged runs only when the two
 * differ.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.quadevel.androidcommons.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface

internal class ConsentCtaConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val showPreviousButton: Boolean,
    private val formInterface: FormInterface?,
    private val mutableSubmitText: MutableState<String>,
    private val isEnabled: Boolean,
    private val assessmentViewModel: AssessmentViewModel?,
    private val isChecked: MutableState<Boolean>,
) {

    @Composable
    fun layoutConsentCtaContent() {
        val contentTracker = contentTracker
        // Writing the shared tracker on every composition lets whatever reads this state see that
        // the content was recomposed.
        contentTracker.value = Unit
        val previousHelpers = scope.helpersHashCode
        // Clears what the previous composition recorded, so the refs and constraints below are
        // rebuilt from scratch each time.
        scope.reset()
        val margin3Xget = dimensionResource(R.dimen.margin_20dp)
        val margin1X = dimensionResource(R.dimen.margin_8dp)
        val padding12XValue = dimensionResource(R.dimen.margin_8dp)
        val (barrierTop, barrierBottom) = scope.createRefs()

        Spacer(Modifier.size(margin3Xget))
        val layoutId = Modifier
            .semantics { applyPreviousButtonIdentifier() }
            .padding(end = margin1X)

        val previousModifier = with(scope) {
            // The previous button runs from the parent's start to the submit button's start, and
            // fillToConstraints gives it exactly the width between those anchors.
            layoutId.constrainAs(barrierTop) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(barrierBottom.start)
                width = Dimension.fillToConstraints
            }
        }

        // Previous CTA
        showPreviousButton(
            modifier = previousModifier,
            showButton = showPreviousButton,
            formInterface = formInterface

        )
        // Submit CTA
        val nextLayoutId = Modifier
            .semantics { applySubmitButtonIdentifier() }
            .padding(start = padding12XValue)
        val submitModifier = with(scope) {
            nextLayoutId.constrainAs(barrierBottom) {
                // Without a previous button, submit starts at the parent's start and spans the
                // whole row; with one, it begins where previous ends.
                start.linkTo(if (showPreviousButton) barrierTop.end else parent.start)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        }

        // Reading isChecked.value during composition means a change to that state recomposes this
        // row and re-evaluates the submit button's enabled flag.
        showSubmitButton(
            modifier = submitModifier,
            mutableSubmitText = mutableSubmitText,
            isEnabled = isEnabled,
            isButtonEnabled = isChecked.value,
            formInterface,
            assessmentViewModel
        )

        val newHelpers = scope.helpersHashCode
        // SideEffect defers the callback until the composition is applied, and it is composed only
        // when this pass changed the helper hash.
        if (newHelpers != previousHelpers) {
            SideEffect {
                onHelpersChanged()
            }
        }
    }

    /**
     * UI tests can look up the buttons by these fixed tag strings, so changing them breaks those
     * lookups.
     */
    private fun SemanticsPropertyReceiver.applyPreviousButtonIdentifier() {
        testTag = "FormModule_screen_buttonPrevious_identifier"
    }

    private fun SemanticsPropertyReceiver.applySubmitButtonIdentifier() {
        testTag = "FormModule_screen_buttonSubmit_identifier"
    }
}
