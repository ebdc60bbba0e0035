/*
 * Pairs a message text with a flag saying whether it reports success.
 */
package com.quadevel.doctor.consultation.chat.ui.model

data class AidaSnackbarData(
  val messageText: String,
  val isSuccess: Boolean
)
