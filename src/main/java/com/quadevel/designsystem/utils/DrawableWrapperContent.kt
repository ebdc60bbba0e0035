/*
 * Composes the same content-plus-drawables arrangement as ConstraintHelpersContent, but after each
 * composition it snapshots the scope's constraints instead of comparing helper state. On invoke it
 * writes contentTracker, marks compositionSource as Content while it is still Unknown and calls
 * scope.j(). It then builds five references, constrains the content box and any non-null
 * drawables, and registers a SideEffect. That effect wraps a clone of scope.h() in a
 * RawConstraintSet. The first time it stores the set in both start and end; once both are set,
 * each later set goes to channel.j.
 */
package com.quadevel.designsystem.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.quadevel.designsystem.compose.data.DrawableDimensions

import kotlinx.coroutines.channels.Channel

/**
 * Besides the composition inputs it holds caller-owned mutable holders: start, end,
 * compositionSource and contentTracker are written from here, and channel receives sets from here.
 */
internal class DrawableWrapperContent(
    private val channel: Channel<Any?>,
    private val compositionSource: Ref<CompositionSource>,
    private val content: @Composable () -> Unit,
    private val contentTracker: MutableState<Unit>,
    private val drawableDimensions: DrawableDimensions,
    private val end: MutableState<Any?>,
    private val imageSize: Dp?,
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Any?>,
    private val tintColor: Int?,
) : @Composable () -> Unit {
    @Suppress("ComplexMethod", "LongMethod")
    @Composable
    override fun invoke() {
        // The measure policy reads this same state; it is written on every composition.
        contentTracker.value = Unit
        // Only the move out of Unknown is recorded; any other value already in compositionSource
        // is left untouched.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        scope.j()

        // constraints
        val (refImgStart, refImgTop, refImgBottom, refImgEnd, refContent) = scope.createRefs()

        // All five references exist on every pass, but one whose drawable is null is never
        // constrained or linked, because the matching content edge uses the parent edge instead.
        // Example: with only drawableEnd set, end links to refImgEnd.start and the other three
        // edges go to the parent.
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
        // image sits at parent.top and is centred horizontally on the content.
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
                            // With imageSize set, the same constraints are applied again and the
                            // image gets that square size. With null, it keeps the painter's own
                            // size.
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
                    // colorResource resolves tintColor during composition, and the same tint goes
                    // on every image.
                    ColorFilter.tint(
                        colorResource(id = it),
                    )
                },
            )
        }
        // Pinned to parent.start and centred vertically on the content.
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
        // Pinned to parent.bottom and centred horizontally on the content.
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
        // Pinned to parent.end and centred vertically on the content.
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

        // Runs after the composition is applied, so every constrainAs call above has been made
        // before scope.h() is read. A clone of its result is wrapped, not the object itself.
        SideEffect {
            val set = RawConstraintSet(scope.h().clone())

            // Example: on the first run start and end are both null, so the set goes into start
            // and end gets that same object. On later runs both are non-null, so each new set goes
            // to channel.j and start and end stay as they were. If only one of the two is null,
            // the else branch resets both to the new set.
            if (start.value != null && end.value != null) {
                channel.j(set)
            } else {
                start.value = set
                // Reads start.value back after the write, so end holds the very same
                // RawConstraintSet instance as start.
                end.value = start.value
            }
        }
    }
}
