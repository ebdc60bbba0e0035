/*
 * Shows transient messages in two ways: an error banner laid out inside the caller's composition,
 * and a temporary overlay built by attaching a new ComposeView to an existing ViewGroup. Both
 * overlay paths draw the same private content and add the view with match-parent layout params.
 * They then post its removal on that same group after durationMillis (3000 ms by default). One
 * path finds the group from the composition's LocalView root; the other uses the decor view of the
 * bottom sheet's own dialog window.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault

/** Test tag for the error toast root container. */
const val TAG_ERROR_TOAST = "commons_error_toast"

/** Test tag for the error toast text element. */
const val TAG_ERROR_TOAST_TEXT = "commons_error_toast_text"

/**
 * A Compose-based error toast aligned to the top of its container, below the status bar.
 */
@Composable
fun ErrorToast(
    message: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier applies to this full-size outer box, not to the banner, which is
    // centered horizontally at the top.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Padding comes before background, so the rounded colored shape begins below the status
        // bar and sits 16dp in from each side and 8dp below the inset, instead of being painted
        // under those gaps.
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .fillMaxWidth()
                .background(
                    color = colorResource(id = R.color.hds_error_toast_background),
                    shape = RoundedCornerShape(8.dp)
                )
                .testTag(TAG_ERROR_TOAST)
        ) {
            // Falls back to the system default typeface when the font cannot be loaded
            val typeface = LocalContext.current.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .testTag(TAG_ERROR_TOAST_TEXT),
                text = message,
                color = colorResource(id = R.color.white),
                fontSize = 14.sp,
                fontFamily = FontFamily(typeface),
            )
        }
    }
}

/**
 * Shared by both overlay paths; it fills the whole overlay view but uses a fixed 40dp top offset
 * rather than the status bar inset.
 */
@Composable
private fun ToastOverlayContent(message: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp, top = 40.dp, end = 16.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // The Box does not force a minimum width on the Surface, so the bubble wraps the text
        // instead of spanning the width.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = colorResource(id = R.color.color_333333)
        ){
            Text(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                text = message,
                color = Color.White,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Returns a toast function that shows a Compose overlay on top of everything
 * in the current Activity window, including BottomSheetDialogFragments.
 */
@Composable
fun rememberShowToastAboveModalSheet(
    durationMillis: Long = 3000L
): (String) -> Unit {
    val view = LocalView.current
    val context = LocalContext.current
    // Keyed on view and context, the same lambda is returned across recompositions until either
    // changes. Each call creates a new ComposeView, so quick repeated calls stack overlays rather
    // than replacing one.
    return remember(view, context) {
        { message: String ->
            val rootView = view.rootView
            // If the root is not a ViewGroup, the call shows nothing and has no fallback.
            val rootGroup = rootView as? ViewGroup
            if (rootGroup != null) {
                val toastView = ComposeView(context)
                // Disposing on detach ends the overlay's composition when the delayed removeView
                // runs, or earlier if the window goes away.
                toastView.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnDetachedFromWindow
                )
                toastView.setContent {
                    ToastOverlayContent(message)
                }
                // -1 is MATCH_PARENT in both dimensions, so the overlay covers the root, and as
                // the last child added it draws above the existing ones.
                rootGroup.addView(toastView, ViewGroup.LayoutParams(-1, -1))
                // Removal is queued on the same group the view was added to; the default 3000
                // keeps the overlay for about three seconds.
                rootGroup.postDelayed({
                    rootGroup.removeView(toastView)
                }, durationMillis)
            }
        }
    }
}

/**
 * Shows a Compose toast overlay on top of everything including BottomSheetDialogFragments.
 * Call directly from a BottomSheetDialogFragment.
 */
fun BottomSheetDialogFragment.showToastAboveSheet(
    message: String,
    durationMillis: Long = 3000L
) {
    // With no dialog or window, decorView is null, the is-check below fails, and nothing is shown.
    val window = dialog?.window
    val decorView = window?.decorView
    if (decorView is ViewGroup) {
        val toastView = ComposeView(requireContext())
        toastView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindow
        )
        toastView.setContent {
            ToastOverlayContent(message)
        }
        // Adding to the dialog's decor view places the overlay inside the sheet's own window,
        // above the sheet content.
        decorView.addView(toastView, ViewGroup.LayoutParams(-1, -1))
        decorView.postDelayed({
            decorView.removeView(toastView)
        }, durationMillis)
    }
}
