/*
 * Chooses a data source from a config's data source id. The pocket and wide banner ids get banner
 * sources backed by the config UI API, and any other id gets the base source, whose loadUiModel
 * returns null.
 */
package com.quadevel.h4ccommons.configui.data.source

import com.quadevel.h4ccommons.Injection
import com.quadevel.h4ccommons.configui.data.source.pocketbanner.PocketBannerDataSource
import com.quadevel.h4ccommons.configui.data.source.widebanner.WideBannerDataSource
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import kotlin.jvm.JvmStatic

class ComponentDataSourceFactory private constructor() {

    fun createDataSource(config: ComponentConfig): ComponentDataSource {
        when {
            config.dataSourceId == ConfigUiConstants.DATA_SOURCE_POCKET_BANNER -> return PocketBannerDataSource(config, Injection.getConfigUiApi())
            config.dataSourceId == ConfigUiConstants.DATA_SOURCE_WIDE_BANNER -> return WideBannerDataSource(config, Injection.getConfigUiApi())
        }
        // An unmatched id falls through to here, so it gives a source with no model rather than an
        // error.
        return ComponentDataSource(config)
    }

    companion object {
        @JvmStatic
        fun getInstance(): ComponentDataSourceFactory {
            // Each call makes a new factory, because no instance is shared.
            return ComponentDataSourceFactory()
        }
    }
}
