/*
 * Banner content with a localised title and a non-null element list; segmentId is forwarded to
 * ComponentUiContent.
 */
package com.quadevel.h4ccommons.configui.domain.pocketbanner

import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.h4ccommons.configui.domain.ComponentUiContent

class PocketBannerUiContent(
    val title: LocalisedText?,
    segmentId: String?,
    val pocketBannerElements: List<PocketBannerElement>,
) : ComponentUiContent(segmentId)
