package com.quadevel.flores.events

/**
 * Posted on the default EventBus after a refresh has stored new tokens.
 */
class AuthTokenRefreshed
