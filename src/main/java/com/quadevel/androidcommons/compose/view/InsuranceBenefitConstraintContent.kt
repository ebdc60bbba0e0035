/*
 * Emits the insurance benefit row inside a ConstraintLayoutScope: an optional message on the start
 * side and a clickable box on the end side that holds a loading indicator and the details label.
 * Composing writes contentTracker, which InsuranceBenefitMeasurePolicy reads while measuring. It
 * also marks the composition source as content the first time. After each successful composition a
 * SideEffect snapshots the scope's result. The first snapshot fills both the start and end states,
 * and later snapshots go into the channel. composeLayoutContent must run inside composition, with
 * state shared by the enclosing layout.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import kotlinx.coroutines.channels.Channel

/**
 * start and end are shared holders that receive the first constraint set; channel receives every
 * later one.
 */
class InsuranceBenefitConstraintContent(private val channel: Channel<RawConstraintSet>,
    private val compositionSource: Ref<CompositionSource>,
    private val contentTracker: MutableState<Unit>,
    private val end: MutableState<RawConstraintSet?>,
    private val start: MutableState<RawConstraintSet?>,
    private val isBenefitApprovalEnabled: Boolean,
    private val isInsuranceBenefitLoading: Boolean,
    private val message: AnnotatedString?,
    private val onCtaClickListener: () -> Unit,
    private val scope: ConstraintLayoutScope,
    private val showDetail: Boolean) {

    @Composable
    public fun composeLayoutContent() {
        // The measure policy reads this state during measure, which ties its layout passes to this
        // content's compositions.
        contentTracker.value = Unit
        // Only an Unknown source is changed to Content; any other value already stored is left as
        // it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        scope.j()

        with(scope) {
            // The first reference is for the message and the second for the clickable loader box.
            val (startConstraintReference, endConstraintReference) = createRefs()
            val insuranceBenefitView = startConstraintReference
            val insuranceBenefitLoaderView = endConstraintReference
            if (message != null) {
                // The message runs from the parent start to the loader's start and is linked to
                // both the parent's top and bottom, which centres it vertically; wrapContent keeps
                // its width to the text.
                Text(text = message, modifier = Modifier.constrainAs(insuranceBenefitView) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    end.linkTo(insuranceBenefitLoaderView.start)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.wrapContent
                }, fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                    color = colorResource(id = R.color.color_135773), fontFamily = FontFamily(loadFontOrDefault(LocalContext.current,
                        R.font.nunito_semibold) ?: Typeface.DEFAULT))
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
                    // Clicks reach onCtaClickListener only while approval is enabled; the when has
                    // no else branch, so other clicks do nothing.
                    isBenefitApprovalEnabled ->
                        onCtaClickListener.invoke()
                }
            }), contentAlignment = Alignment.TopStart) {
                // The factory runs once, when the view is created, and sets the first animation
                // state. The trailing update lambda reapplies the colour and the loading flag on
                // every recomposition.
                AndroidView(factory = { context ->
                    AVLoadingIndicatorView(context).apply {
                        updateLoadingIndicator(isInsuranceBenefitLoading, this)
                    }
                }, modifier = when {
                    // While loading, the indicator is sized to the margin_20dp dimension;
                    // otherwise it is only centred and takes its own size.
                    isInsuranceBenefitLoading ->
                        Modifier.align(alignment = Alignment.Center).size(size =
                        dimensionResource(id = R.dimen.margin_20dp))
                    else -> Modifier.align(alignment = Alignment.Center)
                }) { view ->
                    view.setIndicatorColor(ContextCompat.getColor(view.context, R.color.colorPrimary))
                    updateLoadingIndicator(isInsuranceBenefitLoading, view)

                }
                // The details label follows the box's TopStart alignment, while the indicator
                // overrides it with its own centre alignment.
                ShowDetailsView(showDetail, isBenefitApprovalEnabled)
            }
            // First pass stores the constraint set; later passes hand it over through the channel.
            SideEffect {
                val rawConstraintSet = RawConstraintSet(scope.h().clone())
                when {
                    // If either state is still null, this counts as the first pass. Both states
                    // then hold the same instance until later sets go through the channel.
                    start.value == null || end.value == null -> {
                        start.value = rawConstraintSet
                        end.value = start.value
                    }

                    else -> channel.j(rawConstraintSet)
                }
            }
        }
    }
}
