/*
 * Data class wrapping a Bundle that is private, so only its generated equals, hashCode and
 * toString use it.
 */
package com.quadevel.doctor.events.clickEvents

import android.os.Bundle

data class LaunchHistoryChatEvent(private var bundle: Bundle)
