/*
 * Base source for one configured component. Subclasses override loadUiModel, and this default
 * returns null for any location.
 */
package com.quadevel.h4ccommons.configui.data.source

import com.quadevel.h4ccommons.configui.domain.ComponentUiModel
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.location.domain.location.HDLocation

open class ComponentDataSource(val config: ComponentConfig) {

    open suspend fun loadUiModel(location: HDLocation): ComponentUiModel? {
        return null
    }
}
