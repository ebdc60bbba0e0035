/*
 * Implements the UCComposeRecommendation callback with handlers that take no action on either a
 * response or an error.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.recommendation.domain.useCases.UCComposeRecommendation

class ComposeRecommendationCallback
  : UseCase.UseCaseCallback<UCComposeRecommendation.ResponseValue> {
    override fun onSuccess(responseValue: UCComposeRecommendation.ResponseValue) {
    }

    override fun onError(error: UCError) {
        return
    }
}
