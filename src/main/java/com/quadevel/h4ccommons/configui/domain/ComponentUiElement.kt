/*
 * Open base element holding a nullable deep link and id.
 */
package com.quadevel.h4ccommons.configui.domain

open class ComponentUiElement(
    val deepLink: String?,
    val id: String?,
)
