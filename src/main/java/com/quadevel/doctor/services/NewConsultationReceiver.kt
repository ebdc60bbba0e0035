/*
 * Sends a doctor's answer to a consultation request from a notification action. The intent's
 * action picks the accept call or the reject call, and the reject call is marked as by the doctor
 * with no further details. The request is queued for the consultation_id extra, and goAsync keeps
 * the broadcast alive until a Retrofit callback finishes it.
 */
package com.quadevel.doctor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quadevel.doctor.network.model.ConsultationReject
import com.quadevel.doctor.network.service.GiliService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The accept (CONSULTATION_START) and reject (CONSULTATION_REJECT) actions of a new consultation
 * request notification: sends the answer for consultation_id.
 */
class NewConsultationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val consultationId = intent.getStringExtra("consultation_id").orEmpty()
        // A missing extra becomes empty through orEmpty, so an absent or empty id returns before
        // any request is built.
        if (consultationId.isEmpty()) return
        val call: Call<Void> = when (intent.action) {
            "CONSULTATION_START" -> GiliService.service.acceptConsultation(consultationId)
            "CONSULTATION_REJECT" -> GiliService.service.rejectConsultation(
                consultationId,
                ConsultationReject(ConsultationReject.RejectType.REJECTED_BY_DOCTOR, null, null)
            )
            else -> return
        }
        // Taken only after an action matched, so the early returns above never leave a pending
        // result unfinished.
        val pendingResult = goAsync()
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Timber.d("%s %s: HTTP %d", intent.action, consultationId, response.code())
                pendingResult.finish()
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Timber.e(t, "%s %s failed", intent.action, consultationId)
                pendingResult.finish()
            }
        })
    }
}
