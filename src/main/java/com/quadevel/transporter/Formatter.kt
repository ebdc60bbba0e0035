/*
 * Contract for objects that render themselves as one string.
 */
package com.quadevel.transporter

interface Formatter {
    fun format(): String
}
