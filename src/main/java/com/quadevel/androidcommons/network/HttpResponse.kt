package com.quadevel.androidcommons.network

/**
 * HTTP status codes the callers compare responses against.
 */
object HttpResponse {
    enum class Status(val code: Int) {
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
    }
}
