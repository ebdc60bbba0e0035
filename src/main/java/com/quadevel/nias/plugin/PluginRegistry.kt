package com.quadevel.nias.plugin

/**
 * Set of plugins for dispatching events.
 */
class PluginRegistry {
    /**
     * A HashSet drops a plugin registered twice (by equals) and keeps no order. Priority is not
     * applied here.
     */
    private val pluginSet = HashSet<Plugin>()

    /**
     * @return List of target plugins
     */
    val plugins: List<Plugin>
        get() = pluginSet.toList()

    /**
     * @return true if this registry has plugins to dispatch
     */
    fun hasPlugins(): Boolean {
        return pluginSet.isNotEmpty()
    }

    /**
     * @param plugin A target plugin to add
     */
    fun register(plugin: Plugin) {
        pluginSet.add(plugin)
    }
}
