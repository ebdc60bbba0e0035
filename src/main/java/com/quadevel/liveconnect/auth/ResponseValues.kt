/*
 * Carries the refreshed auth token as a use-case result.
 */
package com.quadevel.liveconnect.auth

import com.quadevel.androidcommons.arch.UseCase

class ResponseValues(val authToken: String) : UseCase.ResponseValue
