package com.quadevel.h4ccommons.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.presentation.ui.helper.ComponentFactory

/**
 * Renders the configured components in the given order, one below the other: each config gets the
 * fragment the factory makes for it (made once per config), shown through fragmentContent. A
 * config the factory makes no fragment for, or a null list, renders nothing.
 */
@Composable
fun ConfigUi(
    componentConfigs: List<ComponentConfig>?,
    factory: ComponentFactory,
    fragmentContent: @Composable (Fragment) -> Unit
) {
    Column {
        componentConfigs?.forEach { config ->
            key(config.componentId) {
                val fragment = remember(config) { factory.createFragment(config) }
                fragment?.let { fragmentContent(it) }
            }
        }
    }
}
