/*
 * Lays out a content slot with up to four optional drawables around it inside a ConstraintLayout
 * scope, and reports when the scope's helper state changes during composition. The invoke body
 * runs as composable content. It writes the shared contentTracker state, records scope.i() and
 * calls scope.j(), then creates five references. It constrains the content box to whichever images
 * exist and draws each image against the parent edge on its side. Last, it reads scope.i() again
 * and schedules onHelpersChanged as a side effect only if that value differs.
 */
package com.quadevel.designsystem.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

import com.quadevel.designsystem.compose.data.DrawableDimensions

/**
 * Used as a composable lambda whose inputs are all private vals, so new drawables, size, tint or
 * callback need a new instance. tintColor is a color resource id that tints every image alike;
 * null leaves them untinted.
 */
internal class ConstraintHelpersContent(
    private val content: @Composable () -> Unit,
    private val contentTracker: MutableState<Unit>,
    private val drawableDimensions: DrawableDimensions,
    private val imageSize: Dp?,
    private val onHelpersChanged: () -> Unit,
    private val scope: ConstraintLayoutScope,
    private val tintColor: Int?,
) : @Composable () -> Unit {
    @Suppress("ComplexMethod", "LongMethod")
    @Composable
    override fun invoke() {
        // The measure policy reads this same state; this write on every composition is the content
        // side of that link.
        contentTracker.value = Unit
        // Captured before j() and before any reference or constraint exists, so the check at the
        // end compares the value from before this pass with the one after it.
        val previousHelpersState = scope.i()
        scope.j()

        // All five references are created on every pass, even for missing drawables. A reference
        // whose drawable is null is never constrained and nothing links to it, because the
        // matching content edge falls back to the parent edge.
        val (refImgStart, refImgTop, refImgBottom, refImgEnd, refContent) = scope.createRefs()

        // Each content edge picks an image edge or the parent edge. Example: with only
        // drawableStart and drawableTop set, start links to refImgStart.end and top to
        // refImgTop.bottom, while bottom and end go to the parent.
        androidx.compose.foundation.layout.Box(
            modifier = with(scope) {
                Modifier.constrainAs(refContent) {
                    top
                        .linkTo(if (drawableDimensions.drawableTop != null) refImgTop.bottom else parent.top)
                    bottom
                        .linkTo(if (drawableDimensions.drawableBottom != null) refImgBottom.top else parent.bottom)
                    start
                        .linkTo(if (drawableDimensions.drawableStart != null) refImgStart.end else parent.start)
                    end
                        .linkTo(if (drawableDimensions.drawableEnd != null) refImgEnd.start else parent.end)
                }
            },
        ) {
            content()
        }
        // The top drawable value is turned into an Int and used as a drawable resource id. The
        // image sits at parent.top and is centred horizontally on the content, since both its
        // start and end link to the content's edges.
        drawableDimensions.drawableTop?.toInt()?.let {
            Image(
                painter = painterResource(id = it),
                modifier = with(scope) {
                    Modifier
                        .constrainAs(refImgTop) {
                            top
                                .linkTo(parent.top)
                            start
                                .linkTo(refContent.start)
                            end
                                .linkTo(refContent.end)
                        }.run {
                            // With imageSize set, the same constraints are applied again and
                            // size() forces the image to that square size. With null, the modifier
                            // above is kept and the image takes the painter's own size.
                            imageSize?.let {
                                this@run
                                    .constrainAs(refImgTop) {
                                        top
                                            .linkTo(parent.top)
                                        start
                                            .linkTo(refContent.start)
                                        end
                                            .linkTo(refContent.end)
                                    }
                                    .size(imageSize)
                            } ?: this@run
                        }
                },
                contentDescription = null,
                colorFilter = tintColor?.let {
                    // colorResource resolves tintColor during composition, so it must name a color
                    // resource.
                    ColorFilter.tint(
                        colorResource(id = it),
                    )
                },
            )
        }
        // Pinned to parent.start and centred vertically on the content by linking top and bottom
        // to the content's top and bottom.
        drawableDimensions.drawableStart?.toInt()?.let {
            Image(
                painter = painterResource(id = it),
                modifier = with(scope) {
                    Modifier
                        .constrainAs(refImgStart) {
                            top
                                .linkTo(refContent.top)
                            bottom
                                .linkTo(refContent.bottom)
                            start
                                .linkTo(parent.start)
                        }.run {
                            imageSize?.let {
                                this@run
                                    .constrainAs(refImgStart) {
                                        top
                                            .linkTo(refContent.top)
                                        bottom
                                            .linkTo(refContent.bottom)
                                        start
                                            .linkTo(parent.start)
                                    }
                                    .size(imageSize)
                            } ?: this@run
                        }
                },
                contentDescription = null,
                colorFilter = tintColor?.let {
                    ColorFilter.tint(
                        colorResource(id = it),
                    )
                },
            )
        }
        // Mirror of the top case: pinned to parent.bottom and centred horizontally on the content.
        drawableDimensions.drawableBottom?.toInt()?.let {
            Image(
                painter = painterResource(id = it),
                modifier = with(scope) {
                    Modifier
                        .constrainAs(refImgBottom) {
                            bottom
                                .linkTo(parent.bottom)
                            start
                                .linkTo(refContent.start)
                            end
                                .linkTo(refContent.end)
                        }.run {
                            imageSize?.let {
                                this@run
                                    .constrainAs(refImgBottom) {
                                        bottom
                                            .linkTo(parent.bottom)
                                        start
                                            .linkTo(refContent.start)
                                        end
                                            .linkTo(refContent.end)
                                    }
                                    .size(imageSize)
                            } ?: this@run
                        }
                },
                contentDescription = null,
                colorFilter = tintColor?.let {
                    ColorFilter.tint(
                        colorResource(id = it),
                    )
                },
            )
        }
        // Mirror of the start case: pinned to parent.end and centred vertically on the content.
        drawableDimensions.drawableEnd?.toInt()?.let {
            Image(
                painter = painterResource(id = it),
                modifier = with(scope) {
                    Modifier
                        .constrainAs(refImgEnd) {
                            top
                                .linkTo(refContent.top)
                            bottom
                                .linkTo(refContent.bottom)
                            end
                                .linkTo(parent.end)
                        }.run {
                            imageSize?.let {
                                this@run
                                    .constrainAs(refImgEnd) {
                                        top
                                            .linkTo(refContent.top)
                                        bottom
                                            .linkTo(refContent.bottom)
                                        end
                                            .linkTo(parent.end)
                                    }
                                    .size(imageSize)
                            } ?: this@run
                        }
                },
                contentDescription = null,
                colorFilter = tintColor?.let {
                    ColorFilter.tint(
                        colorResource(id = it),
                    )
                },
            )
        }

        // Compared with !=, so the returned value's equals decides. If nothing changed, this pass
        // registers no side effect.
        val changed = scope.i() != previousHelpersState
        if (changed) {
            // SideEffect runs onHelpersChanged only after this composition is applied, not while
            // composing.
            SideEffect(onHelpersChanged)
        }
    }
}
