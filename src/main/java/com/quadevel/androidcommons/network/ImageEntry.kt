/*
 * Holds one key's image URL lists, keyed by file extension.
 */
package com.quadevel.androidcommons.network

internal class ImageEntry(val extensionUrlMap: Map<String, List<String>>)
