/*
 * Renders composable content into a bitmap offscreen and publishes it through a
 * ScreenCaptureState. When a capture is requested, a transparent ComposeView is wrapped in a
 * touch-blocking NoTouchFrameLayout and added to the given view's root. The container is sized by
 * the state's options or by the view's measured height. The bitmap is drawn at once if layout has
 * already finished, or else on the first layout change. A finished capture or a caught error
 * publishes Success or Error, which clears the request, and detaches the temporary views.
 */
package com.quadevel.androidcommons.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

/**
 * Creates a screenshot image bitmap of the composable content when a capture is requested.
 *
 * @param activity attached activity. It is used as context for creating [ComposeView].
 * @param view Parent view whose root view hosts the capture layout and whose measured height is the default capture height.
 * @param content the composable content emitted to display and capture.
 * @param screenCaptureState the state for publishing the generated [ScreenShotResult].
 */
private fun captureWhenRequested(
    activity: Activity,
    view: View,
    content: @Composable () -> Unit,
    screenCaptureState: ScreenCaptureState
) {
    // Nothing is rendered unless a capture was requested through setCapturing(true); publishing a
    // result turns the flag off again.
    if (screenCaptureState.isCapturing) {
        renderScreenshot(
            activity = activity,
            view = view,
            content = content,
            screenCaptureState = screenCaptureState
        )
    }
}

private fun renderScreenshot(
    activity: Activity,
    view: View,
    content: @Composable () -> Unit,
    screenCaptureState: ScreenCaptureState
) {
    // Width fills the parent while height wraps the content, and the composition is disposed when
    // the view leaves the window.
    val composeView = ComposeView(context = activity).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        alpha = 0f
    }
    val noTouchLayout = NoTouchFrameLayout(context = activity).apply {
        // With no options, the container fills the parent width and takes the host view's measured
        // height; options of width 500 and height 300 give a 500 by 300 pixel container.
        layoutParams = ViewGroup.LayoutParams(
            screenCaptureState.options?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            screenCaptureState.options?.height ?: view.measuredHeight
        )
        alpha = 0f
        addView(composeView)
    }
    // Adding the layout to the root is what gets it measured and laid out; if the root is not a
    // ViewGroup, nothing is added.
    view.rootView.let {
        (it as? ViewGroup)?.addView(noTouchLayout)
    }
    try {
        composeView.setContent(content)

        // If layout is already complete, the bitmap is drawn immediately; otherwise the capture
        // waits for the next layout pass.
        if (composeView.isLaidOut && !composeView.isLayoutRequested()) {
            val bitmap = Bitmap.createBitmap(
                composeView.measuredWidth,
                composeView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            Canvas(bitmap).let {
                composeView.draw(it)
            }
            screenCaptureState.publishResult(
                ScreenShotResult.Success(bitmap)
            )
            detachCaptureView(
                view = composeView,
                group = noTouchLayout
            )
        } else {
            composeView.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so later relayouts do not produce more
                    // captures.
                    v.removeOnLayoutChangeListener(this)
                    try {
                    val width = v.measuredWidth
                    val height = v.measuredHeight
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                    Canvas(bitmap).also {
                        v.draw(it)
                    }

                    screenCaptureState.publishResult(
                        ScreenShotResult.Success(bitmap)
                    )
                    detachCaptureView(
                        view = v as ComposeView,
                        group = noTouchLayout
                    )
                    } catch (throwable: Throwable) {
                        // The temporary views are removed before the error is published.
                        detachCaptureView(composeView, noTouchLayout)
                        screenCaptureState.publishResult(
                            ScreenShotResult.Error(throwable)
                        )
                    }
                }
            }
            )
        }
    } catch (throwable: Throwable) {
        detachCaptureView(composeView, noTouchLayout)
        screenCaptureState.publishResult(
            ScreenShotResult.Error(throwable)
        )
    }
}


/**
 * The composition is disposed, then the layout is emptied and removed from its root view.
 */
private fun detachCaptureView(view: ComposeView, group: ViewGroup) {
    view.disposeComposition()
    group.removeAllViews()
    group.rootView.let {
        (it as? ViewGroup)?.removeView(group)
    }
}
