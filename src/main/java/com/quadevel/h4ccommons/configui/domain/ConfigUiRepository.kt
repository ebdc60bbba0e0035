/*
 * Declares a suspending loader of component configs whose list result may be null.
 */
package com.quadevel.h4ccommons.configui.domain

import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig

/**
 * Config UI repository interface
 */
interface ConfigUiRepository {
    suspend fun loadComponentConfigs(): List<ComponentConfig>?
}
