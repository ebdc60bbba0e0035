/*
 * Carries the image URLs, placeholder, indicator type, click callback and optional auto-scroll
 * settings that a multi-image carousel is built from.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.ui.Modifier

data class MultiImageCarouselViewData(
    var imageUrls: List<String?>,
    var modifier: Modifier,
    var placeholder: Int,
    var indicatorType: ImageCarouselType,
    var onImageClick: (url: String?) -> Unit,
    var autoScrollBehaviourData: AutoScrollBehaviourData? = null
)
