/*
 * Emits the same message and loader row as InsuranceBenefitConstraintContent inside a
 * ConstraintLayoutScope, but it captures no constraint sets. Instead it reads scope.i() before and
 * after composing its children. When the two values differ, it schedules onHelpersChanged to run
 * after the composition is applied. Writing contentTracker ties the measure policy's passes to
 * this composition. The indicator colour is resolved once per composition and then handed to the
 * view.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import android.graphics.Typeface

class InsuranceBenefitHelperContent(private val contentTracker: MutableState<Unit>,
    private val isBenefitApprovalEnabled: Boolean,
    private val isInsuranceBenefitLoading: Boolean,
    private val message: AnnotatedString?,
    private val onCtaClickListener: () -> Unit,
    private val onHelpersChanged: () -> Unit,
    private val scope: ConstraintLayoutScope,
    private val showDetail: Boolean) {

    @Composable
    public fun composeHelperContent() {
        // Writes the state that InsuranceBenefitMeasurePolicy reads in measure, the same as the
        // constraint content does.
        contentTracker.value = Unit
        // This is read before any child is emitted, so the comparison at the end covers everything
        // composed in between.
        val startMarginHelperRef = scope.i()
        scope.j()
        with(scope) {
            val (startConstraintReference, endConstraintReference) = createRefs()
            val insuranceBenefitView = startConstraintReference
            val insuranceBenefitLoaderView = endConstraintReference
            if (message != null) {
                // The message sits between the parent start and the loader's start, is centred
                // vertically by its top and bottom links, and is only as wide as its text.
                Text(text = message, modifier = Modifier.constrainAs(insuranceBenefitView) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(insuranceBenefitLoaderView.start)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.wrapContent
                }, fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                    color = colorResource(id = R.color.color_135773), fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito_semibold) ?: Typeface.DEFAULT))
                Spacer(modifier = Modifier.height(height =
                dimensionResource(id = R.dimen.margin_5dp)))
            }

            // The loader box follows the message's end and is pinned to the parent's end and top.
            Box(modifier = Modifier.constrainAs(insuranceBenefitLoaderView) {
                start.linkTo(insuranceBenefitView.end)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }.clickable(onClick = {
                when {
                    // The CTA callback runs only when approval is enabled; otherwise a click does
                    // nothing.
                    isBenefitApprovalEnabled ->
                        onCtaClickListener.invoke()
                }
            }), contentAlignment = Alignment.TopStart) {
                // colorResource is composable, so it is resolved here rather than in the
                // non-composable update lambda. It is converted to an ARGB int for the view.
                val indicatorColor = colorResource(id = R.color.colorPrimary).toArgb()
                // The factory sets the initial animation once, and the update lambda keeps it in
                // step with the loading flag afterwards.
                AndroidView(factory = { context ->
                    AVLoadingIndicatorView(context).apply {
                        updateLoadingIndicator(
                            isInsuranceBenefitLoading,
                            view = this
                        )
                    }
                }, modifier = when {
                    // Only while loading is the indicator held to the margin_20dp size; otherwise
                    // it is just centred.
                    isInsuranceBenefitLoading ->
                        Modifier.align(alignment = Alignment.Center).size(size =
                        dimensionResource(id = R.dimen.margin_20dp))
                    else -> Modifier.align(alignment = Alignment.Center)
                }) { view ->
                    view.setIndicatorColor(indicatorColor)
                    updateLoadingIndicator(
                        isInsuranceBenefitLoading,
                        view
                    )

                }
                ShowDetailsView(showDetail, isBenefitApprovalEnabled)

            }
        }

        // Notify when the set of helpers changed during this composition.
        val endMarginHelperRef = scope.i()
        // A SideEffect runs only after the composition is applied, so the callback never fires for
        // a discarded composition. Equal values schedule nothing.
        if (endMarginHelperRef != startMarginHelperRef) {
            SideEffect { onHelpersChanged.invoke() }
        }
    }
}
