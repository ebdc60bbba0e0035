/*
 * String constants for a source key, its two lower-case values and an upper-case default.
 */
package com.quadevel.microplatform.analytics

const val SOURCE = "source"
const val SOURCE_DEFAULT_VALUE = "H4C"
const val SOURCE_VALUE_H4C = "h4c"
const val SOURCE_VALUE_H4D = "h4d"
