/*
 * Input for HaloInsightCardV2. The layout, header pill, icon and profile text have no defaults and
 * must be passed, even as null. The title, CTA and view-more link are off by default, and the CTA
 * variant defaults to PRIMARY.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes

data class InsightCardDataV2(
    val layout: InsightCardLayoutV2,
    val headerPill: String?,
    @field:DrawableRes val icon: Int?,
    val profileText: String?,
    val title: String? = null,
    val description: String,
    val ctaLabel: String? = null,
    val ctaVariant: InsightCardCtaVariantV2 = InsightCardCtaVariantV2.PRIMARY,
    val showViewMoreLink: Boolean = false,
)
