/*
 * Mutable per-component config; every field is nullable and defaults to null, so ComponentConfig()
 * is valid.
 */
package com.quadevel.h4ccommons.configui.domain.model

data class ComponentConfig(
    var componentId: String? = null,
    var componentType: String? = null,
    var dataSourceId: String? = null,
    var templateType: String? = null,
    var displayOrder: Int? = null,
    var data: ComponentConfigData? = null,
    var queryParams: Map<String, Any>? = null
)
