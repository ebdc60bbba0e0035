/*
 * Holds the video preview screen's composable lambdas as properties built once, so callers reuse
 * the same lambda instances. The preview lambda takes a Modifier but draws nothing, and the close
 * lambda draws a white close icon.
 */
package com.quadevel.madura.ui.chat.ui.activity

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.quadevel.madura.ui.R

/**
 * Composable singletons for the video preview screen.
 */
internal object VideoPreviewActivityComposableSingletons {

    /**
     * The modifier is passed on, but the content it calls emits no UI.
     */
    val previewLambda: @Composable (Modifier) -> Unit =
        { modifier -> VideoPreviewContent(modifier = modifier) }

    val closeIconLambda: @Composable () -> Unit =
        { CloseIconContent() }

    @Composable
    private fun VideoPreviewContent(modifier: Modifier) {
        // Renders nothing.
    }

    @Composable
    private fun CloseIconContent() {
        // The content description gives screen readers a localized label for the close icon.
        Icon(
            painter = painterResource(id = R.drawable.ic_video_preview_close),
            contentDescription = stringResource(id = R.string.video_preview_cd_close),
            tint = Color.White,
        )
    }
}
