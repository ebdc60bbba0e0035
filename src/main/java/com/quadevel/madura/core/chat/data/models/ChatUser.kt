/*
 * Chat participant with display name, string id and optional avatar.
 */
package com.quadevel.madura.core.chat.data.models

data class ChatUser(
    var name: String,
    var id: String,
    var avatarUrl: String? = null,
)
