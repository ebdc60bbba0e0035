/*
 * Data class holding a tab id that is private, so outside code cannot read it back.
 */
package com.quadevel.doctor.events.updateEvents

data class MakePrimaryContainerFullScreen(private var tabId: Int)
