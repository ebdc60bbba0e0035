/*
 * Declares an empty last-will configuration type with no fields.
 */
package com.quadevel.liveconnect.mqtt.config

class LastWillInfo
