/*
 * Groups a wide banner component's localised title and its list of WideBannerElement entries,
 * passing the segment id up to ComponentUiContent.
 */
package com.quadevel.h4ccommons.configui.domain.widebanner

import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.h4ccommons.configui.domain.ComponentUiContent

class WideBannerUiContent(
    val title: LocalisedText?,
    segmentId: String?,
    val wideBannerElements: List<WideBannerElement>
) : ComponentUiContent(segmentId)
