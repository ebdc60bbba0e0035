package com.quadevel.androidcommons.data.remote.model

/**
 * One AI-feedback reason: its key and the text shown in the app language, resolved by
 * AIFeedbackAPI.toDomainModel. Data class, so selected reasons are found in lists by value.
 */
data class AIFeedbackDomainModel(
    val key: String,
    val reason: String
)
