package com.quadevel.flores.events

/**
 * Posted on the default EventBus when the server reports the session's token as revoked (HTTP 401
 * with error code 1008).
 */
class AuthTokenRevoked
