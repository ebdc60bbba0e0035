/*
 * Copies any number of plugin values into a new mutable ArrayList.
 */
package com.quadevel.nias

import com.quadevel.nias.event.Plugins

object NiasUtils {
  fun toPluginList(vararg plugins: Plugins): List<Plugins> {
    val list = ArrayList<Plugins>()
    list.addAll(plugins.asList())
    return list
  }
}
