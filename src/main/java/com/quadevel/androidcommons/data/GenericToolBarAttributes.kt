/*
 * Toolbar setup from the caller: a title, a back action, optional menu labels keyed by Int ids,
 * and a click listener that does nothing by default.
 */
package com.quadevel.androidcommons.data

class GenericToolBarAttributes(
    val title: String,
    val onBackClick: () -> Unit,
    val optionsMenuMap: Map<Int, String>? = null,
    val optionMenuItemClickListener: (menuItem: Int) -> Unit = {},
)
