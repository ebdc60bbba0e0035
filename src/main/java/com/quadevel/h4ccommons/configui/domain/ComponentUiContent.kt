/*
 * Open base class for component content holding a nullable segment id.
 */
package com.quadevel.h4ccommons.configui.domain

open class ComponentUiContent(
    val segmentId: String?,
)
