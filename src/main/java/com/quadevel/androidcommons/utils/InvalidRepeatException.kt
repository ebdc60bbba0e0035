/*
 * IllegalArgumentException subtype that carries an optional message.
 */
package com.quadevel.androidcommons.utils

class InvalidRepeatException(message: String?) : IllegalArgumentException(message)
