/*
 * Pairs a Results object with an integer status, with no renamed keys.
 */
package com.quadevel.eprescription.data.source.remote.model

data class ApiChatAttachments(
    val results: Results,
    val status: Int
)
