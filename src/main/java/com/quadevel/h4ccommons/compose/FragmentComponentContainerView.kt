package com.quadevel.h4ccommons.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag

import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.presentation.ui.fragments.ComponentFragment
import com.quadevel.h4ccommons.configui.presentation.ui.helper.ComponentFactory

@Composable
fun ConfigUiScreen(
    componentConfigList: List<ComponentConfig>,
    getComponentFactory: ComponentFactory,
    onFragmentReplacement: @Composable (fragment: ComponentFragment) -> Unit
) {
    // Built with remember, so the factory is asked again only when the configs or factory change. Configs
    // for which the factory returns null are dropped, so this list can be shorter than the input.
    val fragmentViewList = remember(componentConfigList, getComponentFactory) { mutableListOf<ComponentFragment>().let {
        for (componentConfig in componentConfigList.filterNotNull()) {
            val fragment = getComponentFactory.createFragment(componentConfig)
            if (fragment != null)
                it.add(fragment)
        }
        it
    }
    }

    // UI tests locate the container by this tag.
    Column(modifier = Modifier.semantics { testTag = "component_container_scroll_view" }) {
        fragmentViewList.forEach {
            Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()
            ) {
                // The caller decides how each fragment is hosted.
                onFragmentReplacement.invoke(it)
            }
        }
    }
}
