package com.quadevel.androidcommons.compose.provider

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class GeneralPreviewParameterProvider : PreviewParameterProvider<Unit> {
    /**
     * A single Unit value makes the preview render exactly once.
     */
    override val values: Sequence<Unit> = sequenceOf(Unit)
}
