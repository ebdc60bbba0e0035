/*
 * Pairs a ChatUser with an online flag and a nullable last-active date.
 */
package com.quadevel.madura.core.chat.data.models

import java.util.Date

data class UserState(
    val user: ChatUser,
    val isOnline: Boolean,
    val lastActive: Date?
)
