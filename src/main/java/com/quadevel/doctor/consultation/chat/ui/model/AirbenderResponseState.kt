/*
 * Limits a request's state to four cases: Idle, Loading, Success holding the parsed response, or
 * Failure holding a UCError.
 */
package com.quadevel.doctor.consultation.chat.ui.model

import com.quadevel.androidcommons.arch.UCError

sealed class AirbenderResponseState {
  object Idle : AirbenderResponseState()
  object Loading : AirbenderResponseState()
  data class Success(val successData: AirbenderSuccessResponse) : AirbenderResponseState()
  data class Failure(val error: UCError) : AirbenderResponseState()
}
