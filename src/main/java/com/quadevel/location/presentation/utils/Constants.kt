/*
 * Collects the shared keys and codes of the location module: result codes, bundle and intent keys
 * built on the package prefix, integer action codes, address labels, map-service names and
 * analytics-style field names.
 */
package com.quadevel.location.presentation.utils

object Constants {
    // Status codes
    const val LOCATION_RESULT_SUCCESS = 0
    const val LOCATION_RESULT_FAILURE = 1

    // Result Bundle Keys
    const val PACKAGE_NAME = "com.quadevel.location"
    /**
     * Each of these keys interpolates PACKAGE_NAME, so RECEIVER is that prefix followed by
     * ".RECEIVER", and changing the prefix changes every derived key at once.
     */
    const val RECEIVER = "$PACKAGE_NAME.RECEIVER"
    const val RESULT_DATA_KEY = "$PACKAGE_NAME.RESULT_DATA_KEY"
    const val RESULT_TYPE_KEY = "$PACKAGE_NAME.RESULT_TYPE_KEY"
    const val RESULT_ERROR_KEY = "$PACKAGE_NAME.RESULT_ERROR_KEY"

    // Intent Action Keys
    const val ACTION_GEO_CODE = "$PACKAGE_NAME.ACTION_GEO_CODE"
    const val ACTION_REVERSE_GEO_CODE = "$PACKAGE_NAME.ACTION_REVERSE_GEO_CODE"

    const val LOCATION_DATA_EXTRA = "$PACKAGE_NAME.LOCATION_DATA_EXTRA"
    /**
     * These keys carry no package prefix, so they are plain lowercase strings that can equal any
     * other key with the same text.
     */
    const val SELECT_ADDRESS = "select_address"
    const val USER_ADDRESS = "user_address"
    const val USER_LOCALITY = "user_locality"
    const val USER_CURRENT_LOCATION = "use_current_location"
    const val SELECT_ON_MAP = "select_on_map"
    const val PAST_TRANSACTION_ADDRESS = "past_transaction_address"
    const val SEARCH_TERMS = "search_terms"
    const val SEARCH_RESULT_ADDRESS = "search_result_address"
    const val USER_LOCATION = "user_location"
    const val USER_SAVED_DELIVERY_LOCATION = "user_saved_delivery_location"
    const val USER_DELIVERY_LOCATION_ATOMIC = "user_delivery_location_atomic"
    /**
     * The ACTION_ integer codes are declared out of order but are distinct, covering 0 through 5
     * here, and ACTION_DETECT_CURRENT_LOCATION below takes 6, so a new code needs a value that
     * none of them uses.
     */
    const val ACTION_SOMETHING_WENT_WRONG_RETRY = 4
    const val ACTION_NETWORK_RETRY = 3
    const val ACTION_REQUEST_ENABLE_LOCATION = 5
    const val ACTION_GOTO_SETTINGS_PAGE = 2
    const val ACTION_REQUEST_PERMISSION = 1
    const val ACTION_TRY_ANOTHER_LOCATION = 0

    const val FORMATTED_ADDRESS = "formatted_address"
    const val BUTTON_NAME = "button_name"
    const val SOURCE = "source"
    /**
     * Labels are capitalized display text, unlike the lowercase keys around them.
     */
    const val LABEL_HOME = "Home"
    const val LABEL_WORK = "Work"
    const val LABEL_OFFICE = "Office"
    const val LABEL_OTHER = "Other"
    const val ACTION_DETECT_CURRENT_LOCATION = 6
    const val EXTRA_FROM_ADD_ADDRESS = "extra_from_add_address"
    const val IS_DISMISSIBLE = "is_dismissible"

    const val AMAZON_MAPS_SERVICE = "aws_maps_service"

    const val GOOGLE_MAPS_SERVICE = "google_maps_service"

    /**
     * URI scheme prefix. Joined with a package name it gives a value such as
     * "package:com.quadevel.location".
     */
    const val PACKAGE = "package:"

    const val MAPS_VIEW = "maps_view"
    const val BUTTON_CLICK = "button_click"
    const val PAGE_SCREEN_NAME = "pagescreen_name"
}
