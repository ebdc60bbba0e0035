/*
 * Drives doctor referral for a consultation through injected use cases, each optional, so a null
 * one turns its step into a no-op. The doctor and doctorReferral getters run their use cases
 * synchronously on every access. runUseCase hands consultation-details loading to useCaseHandler
 * with the caller's callback. loadReferral re-reads the stored referral and stamps it with the
 * notes and a reviewed flag. It then records an analytics event chosen by the referred doctor's
 * view type and saves the referral back.
 */
package com.quadevel.eprescription.presentation.viewmodel

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository
import com.quadevel.eprescription.domain.usecase.UCGetConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCGetCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCGetDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.util.MixpanelUtils

internal class ReferDoctorViewModel(
    private val uCGetConsultationDetails: UCGetConsultationDetails?,
    private val ucSaveDoctorReferral: UCSaveDoctorReferral?,
    private val ucGETCurrentDoctor: UCGetCurrentDoctor?,
    private val ucGETCurrentSpecialist: UCGetCurrentSpecialist?,
    private val useCaseHandler: UseCaseHandler,
    private val ucGetDoctorReferral: UCGetDoctorReferral?,
    private val iDoctorReferralRepository: IDoctorReferralRepository?,
    private val mixpanelUtils: MixpanelUtils
) : BaseReferDoctorViewModel() {
    private var startTime: Long = 0
    /**
     * Updated as a side effect of each doctorReferral read. It is true only when a referral was
     * found and its flag is true, so a missing referral resets it to false.
     */
    private var generatedByAida = false

    private fun trackDoctorReferral(referral: DoctorReferral?) {
        // Nothing is tracked when the referral, its doctor or the doctor's id is null. The id
        // selects the view type, and the view type selects the event.
        referral?.doctor?.id?.let {
            when (resolveDoctorViewType(it)) {
                DoctorViewTypes.BINTAN_DOCTOR_VIEW -> {
                    referral.doctor?.fullName
                    mixpanelUtils.trackDoctorReferral(
                        "online_doctor_referral ",
                        referredDoctorName = referral.doctor?.firstName,
                        doctorId = referral.doctor?.id,
                        specialities = referral.doctor?.doctorProfileSections?.specialities
                    )
                }
                // Manual doctors produce no analytics event.
                DoctorViewTypes.MANUAL_DOCTOR_VIEW -> {
                    referral.doctor?.firstName
                }
                // Specialist referrals are reported through trackComponentIssued instead of
                // trackDoctorReferral, with the same arguments.
                DoctorViewTypes.SPECIALIST_VIEW -> {
                    mixpanelUtils.trackComponentIssued(
                        "online_doctor_referral ",
                        referredDoctorName = referral.doctor?.firstName,
                        doctorId = referral.doctor?.id,
                        specialities = referral.doctor?.doctorProfileSections?.specialities
                    )
                }
                else -> { /* Do nothing*/
                }
            }
        }
    }

    override fun <T> runUseCase(useCaseCallback: UseCase.UseCaseCallback<T>) {
        // With no consultation-details use case injected, nothing runs and the callback is never
        // invoked.
        uCGetConsultationDetails?.let { ucGetConsultation ->
            val requestValues = UCGetConsultationDetails.RequestValues(consultationId)
            // The cast is unchecked: T is assumed to be the details ResponseValues, and a callback
            // for another type fails only when it handles the response.
            @Suppress("UNCHECKED_CAST")
            useCaseHandler.execute(ucGetConsultation, requestValues, useCaseCallback as UseCase.UseCaseCallback<UCGetConsultationDetails.ResponseValues>)
        }
    }

    override val doctor: Doctor?
        get() {
        val responseValue = ucGETCurrentDoctor?.execute(UCGetCurrentDoctor.RequestValues())
        return responseValue?.doctor
    }

    override val doctorReferral: DoctorReferral?
        get() {
        val responseValue = ucGetDoctorReferral?.execute(
            UCGetDoctorReferral.RequestValues(
                consultationId
            )
        )
        val referral = responseValue?.doctorReferral
        generatedByAida = referral?.generatedByAida == true
        return referral
    }

    /**
     * If no referral is stored, nothing is tracked or saved and the notes are dropped. The fetched
     * object is mutated in place before it is saved.
     */
    override fun loadReferral(notes: String) {
        val doctorReferral = ucGetDoctorReferral?.execute(
            UCGetDoctorReferral.RequestValues(
                consultationId
            )
        )?.doctorReferral
        doctorReferral?.let {
            it.notes = notes
            it.isReviewed = true
            trackDoctorReferral(it)
            ucSaveDoctorReferral?.execute(
                UCSaveDoctorReferral.RequestValues(
                    consultationId,
                    it
                )
            )
        }
    }
}
