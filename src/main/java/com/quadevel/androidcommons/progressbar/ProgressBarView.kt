/*
 * Draws a full-screen white loading overlay with a centred spinner and a caption. It can be used
 * directly as a composable, or pushed into an existing ComposeView from view-based code through
 * showProgressBarView.
 */
package com.quadevel.androidcommons.progressbar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R

@Composable
fun ProgressBarView(modifier: Modifier = Modifier, text: String? = "") {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            // Consumes clicks so that content behind the overlay is not touchable
            .clickable(enabled = true, onClick = {}),
    ) {
        // The spinner, an 8dp spacer and the caption are stacked vertically and centred as one
        // group inside the overlay.
        Column(
            modifier = Modifier
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(dimensionResource(id = R.dimen.margin_36dp)),
            )
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
            Text(
                text = text ?: "",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            )
        }
    }
}

/**
 * A null view makes this a no-op; otherwise setContent replaces any content the ComposeView
 * already had.
 */
fun showProgressBarView(view: ComposeView?, text: String? = null) {
    view?.setContent {
        ProgressBarView(text = text)
    }
}
