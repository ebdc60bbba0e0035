/*
 * Empty singleton object that declares no members or behaviour.
 */
package com.quadevel.androidcommons.utils

object ErrorTrackUtils
