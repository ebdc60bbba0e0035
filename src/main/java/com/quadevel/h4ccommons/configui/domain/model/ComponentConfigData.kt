/*
 * Mutable component payload: a localised title and an optional action.
 */
package com.quadevel.h4ccommons.configui.domain.model

import com.quadevel.androidcommons.network.LocalisedText

data class ComponentConfigData(
    var title: LocalisedText? = null,
    var action: ComponentConfigAction? = null
)
