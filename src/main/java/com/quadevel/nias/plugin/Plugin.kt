package com.quadevel.nias.plugin

/**
 * What a [PluginRegistry] holds: an analytics plugin ([AnalyticsPlugin]) or an A/B test plugin
 * ([AbTestPlugin]).
 */
interface Plugin
