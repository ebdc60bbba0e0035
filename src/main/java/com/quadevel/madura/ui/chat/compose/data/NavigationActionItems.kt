/*
 * An optional navigation action with a title, an icon and a click callback, each defaulting to
 * null.
 */
package com.quadevel.madura.ui.chat.compose.data

data class NavigationActionItems(
    val title: String? = null,
    val icon: Int? = null,
    val onClick: (() -> Unit)? = null
)
