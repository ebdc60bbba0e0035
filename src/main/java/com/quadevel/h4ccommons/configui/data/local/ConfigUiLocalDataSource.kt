/*
 * Abstract local source whose subclasses supply the component config list.
 */
package com.quadevel.h4ccommons.configui.data.local

import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig

abstract class ConfigUiLocalDataSource {

    abstract suspend fun getComponentConfigList(): List<ComponentConfig>
}
