package com.quadevel.doctor.apotiklite.presentation.events

/** Posted on EventBus when the apotik lite flow is discarded or done; its screens close on it. */
class PPDiscardEvent
