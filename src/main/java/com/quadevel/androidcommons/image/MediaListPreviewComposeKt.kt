/*
 * Holds the close, back, next and previous icons as composable lambda values, so callers can pass
 * them straight into slots that expect composable content. Each lambda calls a private composable.
 * Three of them draw drawable resources through painterResource, while the back icon uses the
 * Material ArrowBack vector. The content descriptions are the text accessibility services read for
 * each icon.
 */
package com.quadevel.androidcommons.image

import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.quadevel.androidcommons.R

internal object MediaListPreviewComposeKt {

    val closeIconLambda: @Composable () -> Unit = {
        closeIconContent()
    }

    val backIconLambda: @Composable () -> Unit = {
        backIconContent()
    }

    val nextArrowLambda: @Composable () -> Unit = {
        nextArrowContent()
    }

    val prevArrowLambda: @Composable () -> Unit = {
        prevArrowContent()
    }

    @Composable
    private fun closeIconContent() {
        Image(
            painter = painterResource(id = R.drawable.ic_close_white_new),
            contentDescription = "previous image arrow"
        )
    }

    @Composable
    private fun backIconContent() {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

    @Composable
    private fun nextArrowContent() {
        Image(
            painter = painterResource(id = R.drawable.img_next),
            contentDescription = "next image arrow"
        )
    }

    @Composable
    private fun prevArrowContent() {
        Image(
            painter = painterResource(id = R.drawable.img_prev),
            contentDescription = "previous image arrow"
        )
    }
}
