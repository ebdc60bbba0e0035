/*
 * Immutable component description; displayOrder is non-null, unlike type and templateType.
 */
package com.quadevel.h4ccommons.configui.domain

data class ComponentUiModel(
    val type: String?,
    val templateType: String?,
    val displayOrder: Int,
    val content: ComponentUiContent,
)
