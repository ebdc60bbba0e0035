/*
 * Gson model for a login prompt: a localized title and subtitle plus a list of messages, each
 * staying null when absent.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

data class LoginPromptConfiguration(
    @SerializedName("title") val title: LocalizedText? = null,
    @SerializedName("subtitle") val subtitle: LocalizedText? = null,
    @SerializedName("messages") val messages: List<LoginMessage>? = null,
)
