/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.quadevel.h4ccommons.configui.data.source.widebanner

internal class WideBannerMapper
