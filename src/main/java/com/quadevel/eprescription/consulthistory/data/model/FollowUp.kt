/*
 * Holds a follow-up: period and unit as strings, plus creation time and revise version.
 */
package com.quadevel.eprescription.consulthistory.data.model

data class FollowUp(
   val created_at: Long,
   val period: String,
   val revise_version: Int,
   val unit: String
)
