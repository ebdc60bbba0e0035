/*
 * Contract for mapping a component configuration to the fragment that displays it, or null when
 * nothing applies.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.helper

import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.presentation.ui.fragments.ComponentFragment

interface ComponentFactory {
    fun createFragment(componentConfig: ComponentConfig): ComponentFragment?
}
