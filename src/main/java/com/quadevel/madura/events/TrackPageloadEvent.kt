package com.quadevel.madura.events

/**
 * Asks the page shown in the consultation pager to send its page-load analytics event.
 */
class TrackPageloadEvent
