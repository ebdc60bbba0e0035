/*
 * Pairs an auto-scroll flag, readable only inside the class, with a delay.
 */
package com.quadevel.androidcommons.compose.view

data class AutoScrollBehaviourData(
    private val isAutoScrollEnabled: Boolean,
    val autoScrollDelay: Long
)
