/*
 * Holds one wide banner's image URL and title, passing its deep link and id to ComponentUiElement.
 */
package com.quadevel.h4ccommons.configui.domain.widebanner

import com.quadevel.h4ccommons.configui.domain.ComponentUiElement

class WideBannerElement(
    val imageUrl: String?,
    val title: String?,
    deepLink: String?,
    id: String?
) : ComponentUiElement(deepLink, id)
