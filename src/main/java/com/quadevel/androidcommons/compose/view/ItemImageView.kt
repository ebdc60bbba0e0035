/*
 * Shows one item image inside a box, loading the image from a URL with Coil and sizing it by
 * selection state. An unselected item gets a fixed-size box and a fixed-height image over a
 * painted `imageRes`. A selected item fills the width as a square. A click goes first to the id
 * callback and otherwise to the URL callback.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R

/**
 * A null `isSelected` is treated as false throughout.
 */
@Composable
fun ItemImageLayout(
    onClickId: ((Int) -> Unit)?,
    onClickUrl: ((String) -> Unit)?,
    imageUrl: String?,
    imageRes: Int?,
    itemId: Int?,
    isSelected: Boolean?,
    placeholderRes: Int? = null,
) {
    Box(
        modifier = Modifier.boxLayoutModifier(isSelected ?: false),
        contentAlignment = Alignment.Center
    ) {
        // When `placeholderRes` is null, `ic_pharmacy_around` is the placeholder while `imageUrl`
        // loads.
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .placeholder(placeholderRes ?: R.drawable.ic_pharmacy_around)
                .build()
        )
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .imageLayoutModifier(isSelected ?: false, imageRes)
                .clickable {
                    handleItemClick(onClickId, itemId, onClickUrl, imageUrl)
                },
            contentScale = if (isSelected == true) ContentScale.Crop else ContentScale.Fit,
        )
    }
}

private fun handleItemClick(
    onClickId: ((Int) -> Unit)?,
    itemId: Int?,
    onClickUrl: ((String) -> Unit)?,
    imageUrl: String?
) {
    // Both the id callback and `itemId` must be non-null; otherwise the URL callback is tried, so
    // setting `onClickId` with a null `itemId` still reaches `onClickUrl`.
    if (onClickId != null && itemId != null) {
        onClickId(itemId)
    } else if (onClickUrl != null) {
        // A null URL is passed as an empty string. With neither callback, the click does nothing.
        onClickUrl(imageUrl ?: "")
    }
}

/**
 * Only an unselected box gets a fixed size; a selected box adds nothing and wraps its content.
 */
@Composable
fun Modifier.boxLayoutModifier(isSelected: Boolean): Modifier = then(
    if (!isSelected) Modifier
        .width(dimensionResource(id = R.dimen.margin_100dp))
        .height(dimensionResource(id = R.dimen.dp_67))
    else Modifier
)

@Composable
fun Modifier.imageLayoutModifier(
    isSelected: Boolean,
    imageRes: Int?
): Modifier = then(
    if (isSelected) {
        // The width sets the height here, so a 360dp-wide image is 360dp tall.
        Modifier.fillMaxWidth().aspectRatio(1f)
    } else {
        // `imageRes` is used only in this branch, painted with `selected_image_bg` as its
        // placeholder.
        Modifier
            .height(dimensionResource(id = R.dimen.dp_67))
            .padding(dimensionResource(id = R.dimen.dp_2))
            .paint(
                painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageRes)
                        .placeholder(R.drawable.selected_image_bg)
                        .build()
                )
            )
    }
)
