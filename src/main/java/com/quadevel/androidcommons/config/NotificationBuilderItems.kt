/*
 * Holds a notification channel id and two Int icon values, passed in through CommonConfig.
 */
package com.quadevel.androidcommons.config

class NotificationBuilderItems(val channelId: String, val smallIcon: Int, val largeIcon: Int)
