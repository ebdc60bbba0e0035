/*
 * Mutable pair of localised action text and link, both nullable.
 */
package com.quadevel.h4ccommons.configui.domain.model

import com.quadevel.androidcommons.network.LocalisedText

data class ComponentConfigAction(
    var actionText: LocalisedText? = null,
    var actionLink: String? = null
)
