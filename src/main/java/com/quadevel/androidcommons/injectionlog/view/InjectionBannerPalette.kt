/*
 * Colour triple, as integer values, for an injection banner's fill, outline and text.
 */
package com.quadevel.androidcommons.injectionlog.view

internal data class InjectionBannerPalette(
    val background: Int,
    val border: Int,
    val text: Int,
)
