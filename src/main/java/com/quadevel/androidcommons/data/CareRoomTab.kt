/*
 * Lists the two care room tabs, each with a private display title.
 */
package com.quadevel.androidcommons.data

enum class CareRoomTab(private val title: String) {
    PROGRESS("Progress"),
    CHAT("Chat"),
}
