/*
 * Shared string keys, component types, data source ids and template names for the config UI code.
 */
package com.quadevel.h4ccommons.configui.data.source

object ConfigUiConstants {

    const val ARG_COMPONENT_ID = "component_id"
    const val ARG_COMPONENT_TYPE = "component_type"
    const val ARG_TEMPLATE_TYPE = "template_type"
    const val ARG_DATA_SOURCE_ID = "data_source_id"
    const val ARG_COMPONENT_CONFIG = "component_config"

    const val COMPONENT_TYPE_WIDE_BANNER = "wide_banner"
    const val COMPONENT_TYPE_POCKET_BANNER = "pocket_banner"

    /**
     * ComponentDataSourceFactory compares these with ComponentConfig.dataSourceId to choose a
     * banner source.
     */
    const val DATA_SOURCE_POCKET_BANNER = "pocket_banner_data_source"
    const val DATA_SOURCE_WIDE_BANNER = "wide_banner_data_source"

    /**
     * Both banner template lists hold only this template.
     */
    const val TEMPLATE_TYPE_1 = "template1"

    private val componentTypes = arrayListOf(COMPONENT_TYPE_WIDE_BANNER, COMPONENT_TYPE_POCKET_BANNER)
    private val supportedWideBannerTemplates = arrayListOf(TEMPLATE_TYPE_1)
    private val supportedPocketBannerTemplates = arrayListOf(TEMPLATE_TYPE_1)
}
