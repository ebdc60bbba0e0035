/*
 * Holds the string keys for reading or building an iOS push notification payload, including the
 * "aps", "alert", "body", "sound" and "content-available" fields. Each key appears twice: once as
 * a compile-time constant and once as a plain property.
 */
package com.quadevel.madura.chat.messagetypes

object ConstantExtra {
    const val IOS_EXTRA_PELDAVIK_IOS_PN = "peldavik_ios_pn"
    const val IOS_EXTRA_APS = "aps"
    const val IOS_EXTRA_ALERT = "alert"
    const val IOS_EXTRA_BODY = "body"
    const val IOS_EXTRA_SOUND = "sound"
    const val IOS_EXTRA_CONTENT_AVAILABILITY = "content-available"
    const val IOS_EXTRAS_PAYLOAD = "extras"
    const val IOS_PAYLOAD = "payload"
    const val IOS_RAW_ROOM_NAME = "raw_room_name"

    /**
     * Each property below just returns its matching constant, so editing a constant's text changes
     * both forms. Unlike the constants, the properties are read through the object instance
     * instead of being inlined.
     */
    val iosExtraPeldavikIosPn: String = IOS_EXTRA_PELDAVIK_IOS_PN

    val iosExtraAps: String = IOS_EXTRA_APS

    val iosExtraAlert: String = IOS_EXTRA_ALERT

    val iosExtraBody: String = IOS_EXTRA_BODY

    val iosExtraSound: String = IOS_EXTRA_SOUND

    val iosExtraContentAvailability: String = IOS_EXTRA_CONTENT_AVAILABILITY

    val iosExtrasPayload: String = IOS_EXTRAS_PAYLOAD

    val iosPayload: String = IOS_PAYLOAD

    val iosRawRoomName: String = IOS_RAW_ROOM_NAME
}
