/*
 * Shows a full-screen preview of an image loaded from a URL, with a close button drawn over its
 * top-end corner. ImagePreview reads the URL from a MutableState, so setting a new value
 * recomposes it and starts a new Coil load. Tapping the close button calls the caller's
 * closeClick, which is left to dismiss the preview.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import coil.compose.rememberAsyncImagePainter
import com.quadevel.androidcommons.R

/**
 * Clickable comes before padding, so the 8dp padding is part of the tap target rather than a gap
 * around it.
 */
@Composable
fun CloseIcon(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(dimensionResource(R.dimen.margin_8dp)),
        tint = Color.Black
    )
}

@Composable
internal fun ImagePreview(
    closeClick: () -> Unit,
    imageUpdateUrl: MutableState<String>
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Reading .value here subscribes this composition to the state, so a changed URL
        // recomposes and the painter loads the new image asynchronously.
        val painter = rememberAsyncImagePainter(imageUpdateUrl.value)
        Image(
            painter = painter,
            contentDescription = "Image preview",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
        // Placed after the Image in the Box so it is drawn on top; its 20dp padding lies outside
        // CloseIcon's clickable area.
        CloseIcon(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(dimensionResource(R.dimen.margin_20dp)),
            onClick = closeClick
        )
    }
}
