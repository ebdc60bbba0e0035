/*
 * Maps each top-level JSON key to its parsed ImageEntry.
 */
package com.quadevel.androidcommons.network

internal class ImageMap(val map: Map<String, ImageEntry>)
