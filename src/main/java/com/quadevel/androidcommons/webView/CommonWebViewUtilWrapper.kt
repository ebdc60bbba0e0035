/*
 * Defines the Play Store app-details page address as a top-level constant.
 */
package com.quadevel.androidcommons.webView

const val PLAY_STORE_URL: String = "https://play.google.com/store/apps/details"
