/*
 * Declares an empty singleton object with deprecation warnings suppressed.
 */
package com.quadevel.androidcommons.io

@Suppress("DEPRECATION")
object BitmapUtil
