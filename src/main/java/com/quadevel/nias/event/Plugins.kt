package com.quadevel.nias.event

/**
 * Plugins responsible to send event to downstream.
 *
 * So user can specify which plugin needed to send event to downstream to send event.
 */
enum class Plugins {
  /**
   * Firebase user can pass this plugin to send event to Google firbase.
   */
  FIREBASE,

  /**
   * AppsFlyer user can pass this plugin to send event to AppsFlyer.
   */
  APPSFLYER,

  /**
   * CleverTap user can pass this plugin to send event to CleverTap.
   */
  CLEVERTAP,

  /**
   * All user can pass this enum instead of calling pass plugins individually
   */
  ALL
}
