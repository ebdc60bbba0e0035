/*
 * Declares an empty singleton object with no members or state.
 */
package com.quadevel.androidcommons.text

object QuadeVelTextUtils
