/*
 * Handles referrals for online consultations under the same base contract, but builds each
 * referral fresh from the current doctor and specialist instead of loading and mutating a stored
 * one. The doctor getter runs its use case on every access, so one loadReferral or doctorReferral
 * call can execute it several times. loadReferral builds the referral, records an analytics event
 * by the doctor's view type, then saves it for consultationId. Consultation-details loading is
 * delegated asynchronously to useCaseHandler.
 */
package com.quadevel.eprescription.presentation.viewmodel

import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.Specialist
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository
import com.quadevel.eprescription.domain.usecase.UCGetOnlineConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetOnlineCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCGetOnlineCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCGetOnlineDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCSaveOnlineDoctorReferral
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.util.MixpanelUtils

internal class ReferOnlineDoctorViewModel(
    private val uCGetConsultationDetails: UCGetOnlineConsultationDetails?,
    private val ucSaveDoctorReferral: UCSaveOnlineDoctorReferral?,
    private val ucGETCurrentDoctor: UCGetOnlineCurrentDoctor?,
    private val ucGETCurrentSpecialist: UCGetOnlineCurrentSpecialist?,
    private val useCaseHandler: UseCaseHandler,
    private val ucGetDoctorReferral: UCGetOnlineDoctorReferral?,
    private val iDoctorReferralRepository: IOnlineDoctorReferralRepository?,
    private val mixpanelUtils: MixpanelUtils
) : BaseReferDoctorViewModel() {
    private var startTime: Long = 0

    private fun trackDoctorReferral(referral: DoctorReferral?) {
        // Tracking is skipped when the referral's doctor or its id is null. The id then resolves
        // the view type that picks the event.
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
                // Manual doctors send no analytics event.
                DoctorViewTypes.MANUAL_DOCTOR_VIEW -> {
                    referral.doctor?.firstName
                }
                // Specialist referrals go through trackComponentIssued, with the same arguments as
                // the doctor event.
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
        // A null details use case means the callback is never called.
        uCGetConsultationDetails?.let { ucGetConsultation ->
            val requestValues =
                UCGetOnlineConsultationDetails.RequestValues(consultationId)
            // Unchecked cast: callers must pass a callback expecting the online details
            // ResponseValues, or it fails only when the response is handled.
            @Suppress("UNCHECKED_CAST")
            useCaseHandler.execute(ucGetConsultation, requestValues, useCaseCallback as UseCase.UseCaseCallback<UCGetOnlineConsultationDetails.ResponseValues>)
        }
    }

    override val doctor: Doctor?
        get() {
        val responseValue =
            ucGETCurrentDoctor?.execute(UCGetOnlineCurrentDoctor.RequestValues())
        return responseValue?.getDoctor()
    }

    override val doctorReferral: DoctorReferral?
        get() {
        val responseValue = ucGetDoctorReferral?.execute(
            UCGetOnlineDoctorReferral.RequestValues(
                consultationId
            )
        )
        // Only the notes come from storage, defaulting to an empty string when no referral exists.
        // The doctor and specialist are always the current ones, and generatedByAida is always
        // false.
        return DoctorReferral(
            doctor = doctor,
            specialist = getCurrentSpecialist(),
            notes = responseValue?.getDoctorReferral()?.notes ?: "",
            generatedByAida = false
        )
    }

    /**
     * The referral is constructed rather than fetched, so it is saved even when doctor is null. In
     * that case trackDoctorReferral records nothing.
     */
    override fun loadReferral(notes: String) {
        val doctorReferral =
            when (doctor?.viewType) {
                DoctorViewTypes.BINTAN_DOCTOR_VIEW -> {
                    DoctorReferral(
                        doctor = doctor,
                        specialist = null,
                        notes = notes,
                        generatedByAida = false
                    )
                }
                else -> {
                    DoctorReferral(
                        doctor = doctor,
                        specialist = getCurrentSpecialist(),
                        notes = notes,
                        generatedByAida = false
                    )
                }
            }

        // Tracking runs before the save, so the event is recorded even when no save use case was
        // injected.
        trackDoctorReferral(doctorReferral)

        ucSaveDoctorReferral?.execute(
            UCSaveOnlineDoctorReferral.RequestValues(
                consultationId,
                doctorReferral
            )
        )
    }

    /**
     * Returns null when no specialist use case was injected or when it yields no specialist.
     */
    fun getCurrentSpecialist(): Specialist? {
        val responseValue =
            ucGETCurrentSpecialist?.execute(UCGetOnlineCurrentSpecialist.RequestValues())
        return responseValue?.getSpecialist()
    }
}
