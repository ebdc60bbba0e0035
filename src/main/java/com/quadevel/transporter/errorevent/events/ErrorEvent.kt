package com.quadevel.transporter.errorevent.events

import com.quadevel.transporter.Event

/**
 * Base of the events that report a failure, such as a crash or a failed network call.
 */
abstract class ErrorEvent : Event()
