/*
 * Holds the service base address behind a read-only top-level property.
 */
package com.quadevel.transporter

private const val API_URL = "https://customers.stage.example"

val apiUrl: String get() = API_URL
