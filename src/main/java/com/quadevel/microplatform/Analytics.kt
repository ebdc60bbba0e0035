/*
 * Key names shared inside the platform module for micro-app analytics data.
 */
package com.quadevel.microplatform

internal const val MICRO_APP_SESSION = "micro_app_session"
internal const val APP_ID = "app_id"
internal const val APP_PROVIDER = "app_provider"
