/*
 * File details attached to a Comment, and its property names match the JSON keys directly.
 */
package com.quadevel.eprescription.data.source.remote.model

data class Payload(
    val caption: String,
    val encryption_key: String,
    val file_name: String,
    val pages: Int,
    val size: Int,
    val url: String
)
