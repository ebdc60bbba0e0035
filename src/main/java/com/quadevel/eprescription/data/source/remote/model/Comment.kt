/*
 * One comment record, with its file details in Payload and its author in User.
 */
package com.quadevel.eprescription.data.source.remote.model

data class Comment(
    val id: Int,
    val message: String,
    val payload: Payload,
    val timestamp: String,
    val type: String,
    val user: User
)
