/*
 * Intent extras, parameter keys, external link patterns and toolbar option keys shared across the
 * micro-app platform.
 */
package com.quadevel.microplatform

const val EXTRA_DEEPLINK_URL = "extra_deeplink_url"

/**
 * Same text as APP_ID in the analytics keys, so both names stand for one string.
 */
const val PARAM_APP_ID = "app_id"
const val EXTRA_NOTIFICATION_ID = "extra_notif_id"
const val EXTRA_PN_TYPE = "extra_pn_type"
const val PROVIDER_QUADEVEL = "com.quadevel"
const val PLAY_STORE_URL = "https://play.google.com/store/apps/details"
const val CATEGORY_HOME_SCREEN = "homescreen"

/**
 * Package name, schemes and host fragments that name WhatsApp, Facebook and OneLink links.
 */
const val WHATSAPP_PACKAGE_NAME = "com.whatsapp"
const val FACEBOOK_DEEPLINK_SCHEME = "fb://"
const val FACEBOOK_URL_PATTERN = "facebook.com"
const val ONELINK_HOST_SUFFIX = "onelink.me"
const val WHATSAPP_DEEPLINK_SCHEME = "whatsapp://"
const val WHATSAPP_URL_PATTERN = "whatsapp.com"

/**
 * Keys for a micro app's toolbar options: action title and type, colours, and subtitle.
 */
const val MICRO_APP_TOOLBAR_ACTION_TITLE = "toolbar_action_title"
const val MICRO_APP_TOOLBAR_ACTION_TYPE = "toolbar_action_type"
const val MICRO_APP_TOOLBAR_BG_COLOR = "toolbar_bg_color"
const val MICRO_APP_TOOLBAR_TITLE_COLOR = "toolbar_title_color"
const val MICRO_APP_TOOLBAR_SUBTITLE_COLOR = "toolbar_subtitle_color"
const val MICRO_APP_TOOLBAR_BACK_BUTTON_COLOR = "toolbar_back_button_color"
const val MICRO_APP_TOOLBAR_SUB_TITLE = "sub_title"

const val PARAM_SCREEN_ID = "screen_id"
const val PARAM_NAVIGATE_URL = "navigate_url"
const val LIFECYCLE = "lifecycle"
const val USER_AUTH = "user_auth"
const val MIME_TYPE_PDF = "application/pdf"
