/*
 * Banner element adding image URL and title; deepLink and id pass to ComponentUiElement.
 */
package com.quadevel.h4ccommons.configui.domain.pocketbanner

import com.quadevel.h4ccommons.configui.domain.ComponentUiElement

class PocketBannerElement(
    val imageUrl: String?,
    val title: String?,
    deepLink: String?,
    id: String?,
) : ComponentUiElement(deepLink, id)
