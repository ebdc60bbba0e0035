/*
 * Holds a reusable back-arrow icon for the PDF viewer.
 */
package com.quadevel.madura.ui.chat.pdf

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quadevel.madura.ui.R

internal object ChatPdfViewerComposables {

    /**
     * The auto-mirrored arrow flips in right-to-left layouts. stringResource reads the label
     * during composition, so this lambda must be invoked from composable code.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.chat_pdf_back),
        )
    }
}
