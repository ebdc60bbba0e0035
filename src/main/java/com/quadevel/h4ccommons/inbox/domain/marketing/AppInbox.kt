/*
 * Holds a tag and a notification inbox in late-initialised private properties; reading either
 * before assignment throws.
 */
package com.quadevel.h4ccommons.inbox.domain.marketing

import com.quadevel.h4ccommons.inbox.NotificationInboxAPI

internal class AppInbox: AppInboxAPI {
    private lateinit var tag: String
    private lateinit var notificationInboxAPI: NotificationInboxAPI

}
