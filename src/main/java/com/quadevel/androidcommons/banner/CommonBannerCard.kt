/*
 * Draws one banner as a clickable, rounded, elevated card whose image is loaded asynchronously
 * from the banner's image URL, showing a placeholder drawable until the image arrives. The caller
 * supplies a scale factor for visual emphasis and a listener that receives the banner on tap.
 */
package com.quadevel.androidcommons.banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.banner.domain.model.Banner

@Composable
fun CommonBannerCard(
    banner: Banner?,
    scale: Float,
    onBannerClick: BannerClickListener,
) {
    Card(
        modifier =
        Modifier
            .clickable { onBannerClick.onBannerClick(banner) }
            .width(dimensionResource(R.dimen.dp_336))
            .height(dimensionResource(R.dimen.margin_178dp))
            .graphicsLayer(scaleX = scale, scaleY = scale),
        shape = RoundedCornerShape(dimensionResource(R.dimen.margin_8dp)),
        elevation =
        CardDefaults.cardElevation(
            defaultElevation = dimensionResource(R.dimen.margin_2dp),
        ),
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            val painter =
                ImageRequest
                    .Builder(LocalContext.current)
                    .data(banner?.imageUrl)
                    .placeholder(R.drawable.ph_banner)
                    .build()
                    .let { rememberAsyncImagePainter(model = it) }
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
