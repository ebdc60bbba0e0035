/*
 * Severity values for events; Event defaults to ERROR.
 */
package com.quadevel.transporter

enum class LogLevel{
    DEBUG,
    INFO,
    WARN,
    ERROR
}
