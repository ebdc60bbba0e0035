/*
 * Callback run each time the CleverTap adapter replaces its cached inbox.
 */
package com.quadevel.h4ccommons.inbox.adapter

interface InboxUpdateListener {
    fun onInboxUpdated()
}
