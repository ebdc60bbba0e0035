package com.quadevel.androidcommons.location

/**
 * Indicates the origin of a location value.
 *
 * @property DEVICE_LOCATION The location was obtained from the device.
 * @property USER_INPUT The location was entered or selected by the user.
 */
enum class LocationSource {
    DEVICE_LOCATION,
    USER_INPUT
}
