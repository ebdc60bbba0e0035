/*
 * Creates the consultation module's repositories on each call. The summary provider gets its
 * detail repository from provideConsultationDetailRepository, so a summary repository and a detail
 * repository for the same id are both built around that consultation. Every provider is
 * @JvmStatic, so Java callers reach it as Injection.provideX() without going through INSTANCE.
 */
package com.quadevel.doctor.consultation

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.DoctorTemplateRepository
import com.quadevel.doctor.consultation.chat.ui.repository.AirBenderRepository
import com.quadevel.doctor.consultation.detail.data.DoctorConsultationDetailDataRepository
import com.quadevel.doctor.consultation.detail.data.remote.DoctorConsultationRemoteDataSource
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.summary.data.SummaryDataRepository
import com.quadevel.doctor.consultation.summary.data.remote.SummaryRemoteDataSource
import com.quadevel.doctor.consultation.summary.domain.SummaryRepository
import com.quadevel.madura.tc.summary.data.local.SummaryLocalDataSource

/**
 * Provides the consultation module's repositories, one provider each.
 */
object Injection {

    /**
     * This is a getter, not a stored value, so every read calls UseCaseHandler.getInstance() again
     * rather than keeping the handler from when the object was initialised.
     */
    val useCaseHandler: UseCaseHandler
        get() = UseCaseHandler.getInstance()

    /**
     * The detail repository of one consultation (room, close/complete, AIDA documents ...).
     */
    @JvmStatic
    fun provideConsultationDetailRepository(consultationId: String): DoctorConsultationDetailRepository {
        // Pairs the consultation id with the remote data source from getInstance(); whether create
        // reuses an earlier repository is up to DoctorConsultationDetailDataRepository.
        return DoctorConsultationDetailDataRepository.create(
            consultationId,
            DoctorConsultationRemoteDataSource.getInstance()
        )
    }

    /**
     * The summary repository of one consultation: notes and recommendations, backed by the
     * consultation's detail repository.
     */
    @JvmStatic
    fun provideSummaryRepository(consultationId: String): SummaryRepository {
        // Arguments go in this order: local source, remote source, then the detail repository for
        // the same consultation id.
        return SummaryDataRepository.createInstance(
            SummaryLocalDataSource.getOrCreateInstance(),
            SummaryRemoteDataSource.getOrCreate(),
            provideConsultationDetailRepository(consultationId)
        )
    }

    /**
     * Takes no arguments because the repository reads its MaduraDataClient from
     * DoctorConsultationConfig on every call, so it can be created before the app sets a client.
     */
    @JvmStatic
    fun provideDoctorTemplateRepository(): DoctorTemplateRepository = DoctorTemplateRepository()

    /**
     * Each repository gets its own new ErrorInterpreter, together with
     * DoctorConsultationService.apiService.
     */
    @JvmStatic
    fun provideAirBenderRepository(): AirBenderRepository =
        AirBenderRepository(ErrorInterpreter(), DoctorConsultationService.apiService)
}
