/*
 * Returns component configs from a local data source to the domain layer, sorted by display order.
 */
package com.quadevel.h4ccommons.configui.data

import com.quadevel.h4ccommons.configui.data.local.ConfigUiLocalDataSource
import com.quadevel.h4ccommons.configui.domain.ConfigUiRepository
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig

class ConfigUiDataRepository(private val configUiLocalDataSource: ConfigUiLocalDataSource) : ConfigUiRepository {

    override suspend fun loadComponentConfigs(): List<ComponentConfig> {
        // sortedBy is stable, so configs with the same displayOrder keep the order the data source
        // gave.
        return configUiLocalDataSource.getComponentConfigList().sortedBy { it.displayOrder }
    }
}
