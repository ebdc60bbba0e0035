/*
 * Keys the deep-link handler matches on and reads from the parameter map.
 */
package com.quadevel.microplatform.deeplink

const val FEATURE_MICROAPP: String = "microapp"
const val QUERY_PARAM_APP_ID: String = "app_id"
const val QUERY_PARAM_SCREEN_ID: String = "screen_id"
