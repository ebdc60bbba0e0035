/*
 * Picks a banner fragment by the configuration's template type and passes that fragment only the
 * component id.
 */
package com.quadevel.h4ccommons.configui.presentation.ui.helper

import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.presentation.ui.fragments.ComponentFragment
import com.quadevel.h4ccommons.configui.presentation.ui.fragments.PocketBannerFragment
import com.quadevel.h4ccommons.configui.presentation.ui.fragments.WideBannerFragment

class DefaultComponentFactory : ComponentFactory {
    override fun createFragment(componentConfig: ComponentConfig): ComponentFragment? {
        // Null comes back for any template type other than the two below, or when componentId is
        // missing; for example, "pocket_banner" with a null id yields null, not a fragment.
        return when (componentConfig.templateType) {
            "wide_banner" -> componentConfig.componentId?.let { WideBannerFragment.newInstance(it) }
            "pocket_banner" -> componentConfig.componentId?.let { PocketBannerFragment.newInstance(it) }
            else -> null
        }
    }
}
