/*
 * Defines file-private event names and a parameter key for rating analytics, so nothing outside
 * this file can read them.
 */
@file:JvmName("InAppRatingAnalyticsLoggerKt")

package com.quadevel.androidcommons.inapprating.presentation.analytics

private const val PARAM_SERVICE_TYPE = "service_type"
private const val EVENT_IN_APP_RATING_PAGE_LOAD = "app_rating_popup_appear"
private const val EVENT_IN_APP_RATING_DISMISSED = "app_rating_popup_dismiss"
private const val EVENT_IN_APP_RATING_RATED = "app_rated"
