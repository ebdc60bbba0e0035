/*
 * JSON key names and a zero constant used by ImageMapDeserializer; ImageMapUtils itself is empty.
 */
package com.quadevel.androidcommons.network

const val EXTENSION = "extension"

const val URLS = "urls"

const val URL = "url"

const val ZERO = 0

object ImageMapUtils
