package com.quadevel.doctor.consultation.rekognition

/**
 * NSFW visual-recognition NIAS session lifecycle:
 *  - [start]: capture a session id
 *  - [trackSession]: release that session
 */
internal interface NsfwSessionTracker {
    /** Capture a NIAS session id. */
    fun start(): String

    /** Release the captured session. */
    fun trackSession(sessionId: String)
}
