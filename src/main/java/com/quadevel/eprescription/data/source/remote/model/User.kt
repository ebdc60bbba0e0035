/*
 * Plain holder for a remote participant's identity fields, avatar URL and nested Extras.
 */
package com.quadevel.eprescription.data.source.remote.model

data class User(
    val avatar_url: String,
    val entity_id: String,
    val extras: Extras,
    val participant_type: String,
    val user_id: String,
    val username: String
)
