/*
 * Loads the image at imageUrl with Coil and draws it over the full width and height of its parent,
 * cropping it to fit. When the load fails, the ph_banner placeholder is drawn instead.
 */
package com.quadevel.h4ccommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R

/**
 * A banner's image, filling its card and cropped to it; a failed load shows ph_banner.
 */
@Composable
fun BannerImageContent(imageUrl: String?) {
    // ContentScale.Crop scales the image to cover the whole area while keeping its aspect ratio,
    // and cuts off whatever overflows. No fallback is set on the request, so Coil shows the error
    // drawable for a null imageUrl as well.
    Image(
        painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .error(R.drawable.ph_banner)
                .build()
        ),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        contentScale = ContentScale.Crop
    )
}
