package com.quadevel.eprescription.presentation.viewmodel

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.presentation.search.DoctorViewTypes

/**
 * Shared base for the doctor-referral flow.
 *
 * Owns the doctor view type lookup by id prefix, the [consultationId] and
 * the abstract referral members implemented by the concrete screens.
 */
abstract class BaseReferDoctorViewModel : BaseViewModel(AppCoroutineContextProvider) {

    /**
     * Empty until a screen assigns it; nothing in this class sets it.
     */
    var consultationId: String = ""

    abstract fun <T> runUseCase(callback: UseCase.UseCaseCallback<T>)

    /** An empty id means a specialist; ids prefixed with "NGDP-" are manually added doctors. */
    fun resolveDoctorViewType(id: String): DoctorViewTypes = when {
        // Checked before the prefix so an empty id always maps to the specialist view; any other
        // id without the prefix falls to the default.
        id.isEmpty() -> DoctorViewTypes.SPECIALIST_VIEW
        id.startsWith("NGDP-") -> DoctorViewTypes.MANUAL_DOCTOR_VIEW
        else -> DoctorViewTypes.BINTAN_DOCTOR_VIEW
    }

    abstract val doctorReferral: DoctorReferral?

    abstract val doctor: Doctor?

    abstract fun loadReferral(notes: String)
}
