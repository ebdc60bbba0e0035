/*
 * Pairs a chat user with a token that is private to the class.
 */
package com.quadevel.madura.core.chat.data.models

data class ChatAccount(val user: ChatUser, private var token: String)
