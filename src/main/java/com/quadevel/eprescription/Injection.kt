/*
 * Builds the prescription module's repositories and use cases by hand, as static factory functions
 * that Java code can call directly on Injection because of @JvmStatic. Each use-case provider asks
 * one repository provider for its data layer and wraps the result in a newly constructed use case,
 * so a null repository becomes a null use case. Prescription and product repositories need a
 * Context from the caller. Recommendation, doctor-referral and online doctor-referral repositories
 * read the context held by PrescriptionConfig instead, so they yield null until that config holds
 * a context.
 */
package com.quadevel.eprescription

import android.content.Context

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.consulthistory.data.ConsultationHistoryRepository
import com.quadevel.eprescription.consulthistory.domain.UrlSigningUseCase
import com.quadevel.eprescription.data.source.DoctorReferralDataRepository
import com.quadevel.eprescription.data.source.OnlineDoctorReferralDataRepository
import com.quadevel.eprescription.data.source.PrescriptionDataRepository
import com.quadevel.eprescription.data.source.ProductDataRepository
import com.quadevel.eprescription.data.source.RecommendationDataRepository
import com.quadevel.eprescription.data.source.local.DoctorReferralLocalRepository
import com.quadevel.eprescription.data.source.local.OnlineDoctorReferralLocalRepository
import com.quadevel.eprescription.data.source.local.PrescriptionLocalDataSource
import com.quadevel.eprescription.data.source.local.ProductLocalDataSource
import com.quadevel.eprescription.data.source.local.RecommendationLocalDataSource
import com.quadevel.eprescription.data.source.remote.DoctorReferralRemoteRepository
import com.quadevel.eprescription.data.source.remote.OnlineDoctorReferralRemoteRepository
import com.quadevel.eprescription.data.source.remote.PrescriptionRemoteDataSource
import com.quadevel.eprescription.data.source.remote.ProductRemoteDataSource
import com.quadevel.eprescription.data.source.remote.RecommendationRemoteDataSource
import com.quadevel.eprescription.domain.repository.IDoctorReferralRepository
import com.quadevel.eprescription.domain.repository.IOnlineDoctorReferralRepository
import com.quadevel.eprescription.domain.repository.IRecommendationRepository
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.repository.ProductRepository
import com.quadevel.eprescription.domain.usecase.UCAddEditLabTestReferralNotes
import com.quadevel.eprescription.domain.usecase.UCAddEditNotes
import com.quadevel.eprescription.domain.usecase.UCAddEditRestLetter
import com.quadevel.eprescription.domain.usecase.UCClearPrescription
import com.quadevel.eprescription.domain.usecase.UCFetchPrefMedicine
import com.quadevel.eprescription.domain.usecase.UCFetchRecommendedTemplates
import com.quadevel.eprescription.domain.usecase.UCGetAlternateProducts
import com.quadevel.eprescription.domain.usecase.UCGetConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCGetCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCGetDoctorList
import com.quadevel.eprescription.domain.usecase.UCGetDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCGetErxValidityInfo
import com.quadevel.eprescription.domain.usecase.UCGetFollowUp
import com.quadevel.eprescription.domain.usecase.UCGetFollowUpConfig
import com.quadevel.eprescription.domain.usecase.UCGetICDCodeDetails
import com.quadevel.eprescription.domain.usecase.UCGetMRDetail
import com.quadevel.eprescription.domain.usecase.UCGetNotesInfo
import com.quadevel.eprescription.domain.usecase.UCGetOnlineConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetOnlineCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCGetOnlineCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCGetOnlineDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCGetPrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCGetProduct
import com.quadevel.eprescription.domain.usecase.UCGetProductDetail
import com.quadevel.eprescription.domain.usecase.UCGetSpecialities
import com.quadevel.eprescription.domain.usecase.UCOfflineSearchProduct
import com.quadevel.eprescription.domain.usecase.UCRecommendedDiagnosis
import com.quadevel.eprescription.domain.usecase.UCRemovePrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCSaveErxValidityInfo
import com.quadevel.eprescription.domain.usecase.UCSaveFollowUp
import com.quadevel.eprescription.domain.usecase.UCSaveOnlineDoctorReferral
import com.quadevel.eprescription.domain.usecase.UCSavePrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCSaveProduct
import com.quadevel.eprescription.domain.usecase.UCSearchDiagnosis
import com.quadevel.eprescription.domain.usecase.UCSearchProduct
import com.quadevel.eprescription.domain.usecase.UCSetCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCSetCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCSetOnlineCurrentDoctor
import com.quadevel.eprescription.domain.usecase.UCSetOnlineCurrentSpecialist
import com.quadevel.eprescription.domain.usecase.UCValidationMRDetails
import com.quadevel.eprescription.presentation.compose.lab.referral.room.AppDatabase
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralDao
import com.quadevel.eprescription.util.MixpanelUtils

import kotlin.jvm.JvmStatic

/**
 * As an object with no fields, it keeps no state between calls; any sharing of repositories or
 * sources comes from the getInstance and getOrCreate calls it delegates to.
 */
object Injection {
    /**
     * Returns PrescriptionConfig.getInstance() as is; the repository providers below that take no
     * Context read .context from this same call, so whether they yield anything depends on what it
     * holds.
     */
    @JvmStatic
    fun providePrescriptionConfig() : PrescriptionConfig {
        return PrescriptionConfig.getInstance()
    }

    /**
     * Needs no context and returns UseCaseHandler.getInstance() directly, so unlike most providers
     * here it is declared non-null.
     */
    @JvmStatic
    fun provideUseCaseHandler(): UseCaseHandler = UseCaseHandler.getInstance()

    /**
     * Yields null for a null context; otherwise it passes a local source built from that context
     * and a remote source to getOrCreate, which decides whether a repository is reused. Every
     * prescription use case below comes through here, so provideGetMrDetail(null) stops at the
     * ?.let and returns null without building anything.
     */
    @JvmStatic
    fun providePrescriptionRepository(context: Context?): PrescriptionRepository? {
        return context?.let {
            PrescriptionDataRepository.getOrCreate(
                    PrescriptionLocalDataSource.getInstance(context),
                    PrescriptionRemoteDataSource.getInstance())
        }
    }

    /**
     * Takes its context from PrescriptionConfig, not from a parameter, so it returns null while
     * that config's context is null, and the local source is built from the config's context.
     */
    @JvmStatic
    fun provideRecommendationRepository(): IRecommendationRepository? {
        return PrescriptionConfig.getInstance().context?.let {
            RecommendationDataRepository.getOrCreate(
                    RecommendationLocalDataSource.getInstance(it),
                    RecommendationRemoteDataSource.getInstance())
        }
    }

    /**
     * Same construction as provideRecommendationRepository but with a caller-supplied non-null
     * Context, so it never returns null and does not depend on PrescriptionConfig holding a
     * context.
     */
    @JvmStatic
    fun provideRecommendationRepositoryWithContext(context: Context): IRecommendationRepository {
        return RecommendationDataRepository.getOrCreate(
            RecommendationLocalDataSource.getInstance(context),
            RecommendationRemoteDataSource.getInstance())
    }

    /**
     * Returns null whenever PrescriptionConfig's context is null, and that null reaches the
     * follow-up, specialities, doctor-list and current doctor or specialist providers below. The
     * remote source is read from an instance property rather than a getInstance() call.
     */
    @JvmStatic
    fun provideDoctorReferralRepository(): IDoctorReferralRepository? {
        return PrescriptionConfig.getInstance().context?.let {
            DoctorReferralDataRepository.getOrCreate(
                    DoctorReferralLocalRepository.getInstance(it),
                    DoctorReferralRemoteRepository.instance)
        }
    }

    /**
     * Same config-context rule as provideDoctorReferralRepository, but built from the online local
     * and remote sources; every provider with Online in its name uses it, and no other provider
     * does.
     */
    @JvmStatic
    fun provideOnlineDoctorReferralRepository(): IOnlineDoctorReferralRepository? {
        return PrescriptionConfig.getInstance().context?.let {
            OnlineDoctorReferralDataRepository.getOrCreate(
                    OnlineDoctorReferralLocalRepository.getInstance(it),
                    OnlineDoctorReferralRemoteRepository.getInstance())
        }
    }

    /**
     * Opens two private SharedPreferences files named by string resources: the preferred-medicine
     * file backs the local data source, while the swap-session file goes straight to getOrCreate
     * beside the remote source. A null context returns null, which every product use-case provider
     * below passes on.
     */
    @JvmStatic
    fun provideProductRepository(context: Context?): ProductRepository? {
        return context?.let {
            ProductDataRepository.getOrCreate(ProductLocalDataSource.getInstance(context.getSharedPreferences(context.getString(R.string.preferred_medicine_file_key), Context.MODE_PRIVATE)),
                    ProductRemoteDataSource.getInstance(),
                    context.getSharedPreferences(context.getString(R.string.swap_session_file_key), Context.MODE_PRIVATE))
        }
    }

    /**
     * Hands the application context, not the caller's own, to the prescription repository, and
     * wraps the result in a new ConsultationHistoryRepository on every call; a null context stops
     * at the first ?. so applicationContext is never read.
     */
    @JvmStatic
    fun provideConsultationHistoryRepository(context: Context?): ConsultationHistoryRepository? {
        return providePrescriptionRepository(context?.applicationContext)?.let {
            ConsultationHistoryRepository(it)
        }
    }

    /**
     * Like each use-case provider after it, this calls a constructor inside let, so every call
     * builds a fresh use case around the repository; two calls never return the same object.
     */
    @JvmStatic
    fun provideClearPrescription(context: Context?): UCClearPrescription? {
        return providePrescriptionRepository(context)?.let {
            UCClearPrescription(it)
        }
    }

    /**
     * Chains context to prescription repository to ConsultationHistoryRepository to this use case;
     * a null at any step returns null, so a null context gives a null use case.
     */
    @JvmStatic
    fun provideUrlSigningUseCase(context: Context?): UrlSigningUseCase? {
        return provideConsultationHistoryRepository(context)?.let {
            UrlSigningUseCase(it)
        }
    }

    /**
     * Takes no Context because provideDoctorReferralRepository reads PrescriptionConfig's context;
     * if that is null this returns null even when the caller has a Context of its own.
     */
    @JvmStatic
    fun provideSetCurrentDoctor(): UCSetCurrentDoctor? {
        return provideDoctorReferralRepository()?.let {
            UCSetCurrentDoctor(it)
        }
    }

    @JvmStatic
    fun provideSetCurrentSpecialist(): UCSetCurrentSpecialist? {
        return provideDoctorReferralRepository()?.let {
            UCSetCurrentSpecialist(it)
        }
    }

    @JvmStatic
    fun provideGetDoctorReferral(): UCGetDoctorReferral? {
        return provideDoctorReferralRepository()?.let {
            UCGetDoctorReferral(it)
        }
    }

    /**
     * Goes to the online doctor-referral repository, a different object from the one
     * provideSetCurrentDoctor works through.
     */
    @JvmStatic
    fun provideSetOnlineCurrentDoctor(): UCSetOnlineCurrentDoctor? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCSetOnlineCurrentDoctor(it)
        }
    }

    @JvmStatic
    fun provideSetOnlineCurrentSpecialist(): UCSetOnlineCurrentSpecialist? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCSetOnlineCurrentSpecialist(it)
        }
    }

    @JvmStatic
    fun provideGetCurrentSpecialist(): UCGetCurrentSpecialist? {
        return provideDoctorReferralRepository()?.let {
            UCGetCurrentSpecialist(it)
        }
    }

    @JvmStatic
    fun provideGetOnlineCurrentSpecialist(): UCGetOnlineCurrentSpecialist? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCGetOnlineCurrentSpecialist(it)
        }
    }

    @JvmStatic
    fun provideGetCurrentDoctor(): UCGetCurrentDoctor? {
        return provideDoctorReferralRepository()?.let {
            UCGetCurrentDoctor(it)
        }
    }

    @JvmStatic
    fun provideGetOnlineCurrentDoctor(): UCGetOnlineCurrentDoctor? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCGetOnlineCurrentDoctor(it)
        }
    }

    /**
     * Saving a referral here and reading it back through provideGetDoctorReferral both rely on the
     * same repository provider, which returns null without a config context.
     */
    @JvmStatic
    fun provideSaveDoctorReferral(): UCSaveDoctorReferral? {
        return provideDoctorReferralRepository()?.let {
            UCSaveDoctorReferral(it)
        }
    }

    @JvmStatic
    fun provideSaveOnlineDoctorReferral(): UCSaveOnlineDoctorReferral? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCSaveOnlineDoctorReferral(it)
        }
    }

    @JvmStatic
    fun provideGetOnlineDoctorReferral(): UCGetOnlineDoctorReferral? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCGetOnlineDoctorReferral(it)
        }
    }

    /**
     * Follow-up reads here and writes in provideSaveFollowUp go through the doctor-referral
     * repository, not the prescription one, so both need PrescriptionConfig to hold a context.
     */
    @JvmStatic
    fun provideGetFollowUp(): UCGetFollowUp? {
        return provideDoctorReferralRepository()?.let {
            UCGetFollowUp(it)
        }
    }

    @JvmStatic
    fun provideSaveFollowUp(): UCSaveFollowUp? {
        return provideDoctorReferralRepository()?.let {
            UCSaveFollowUp(it)
        }
    }

    /**
     * Depends on the caller's Context rather than PrescriptionConfig, since it goes through
     * providePrescriptionRepository.
     */
    @JvmStatic
    fun provideGetMrDetail(context: Context?):
            UCGetMRDetail? {
        return providePrescriptionRepository(context)?.let {
            UCGetMRDetail(
                    it
            )
        }
    }

    /**
     * This and provideOfflineSearchProduct are built identically from the same product repository
     * provider, so any difference between online and offline search lies in the use-case classes.
     */
    @JvmStatic
    fun provideSearchProduct(context: Context?): UCSearchProduct? {
        return provideProductRepository(context)?.let {
            UCSearchProduct(it)
        }
    }

    @JvmStatic
    fun provideOfflineSearchProduct(context: Context?): UCOfflineSearchProduct? {
        return provideProductRepository(context)?.let {
            UCOfflineSearchProduct(it)
        }
    }

    @JvmStatic
    fun provideGetProduct(context: Context?): UCGetProduct? {
        return provideProductRepository(context)?.let {
            UCGetProduct(it)
        }
    }

    @JvmStatic
    fun provideGetProductDetail(context: Context?):
            UCGetProductDetail? {
        return provideProductRepository(context)?.let {
            UCGetProductDetail(it)
        }
    }

    @JvmStatic
    fun provideSaveProduct(context: Context?):
            UCSaveProduct? {
        return provideProductRepository(context)?.let {
            UCSaveProduct(
                    it
            )
        }
    }

    /**
     * Diagnosis search, ICD code details and recommended diagnosis all use the prescription
     * repository, not the recommendation repository built above.
     */
    @JvmStatic
    fun provideSearchDiagnosis(context: Context?): UCSearchDiagnosis? {
        return providePrescriptionRepository(context)?.let {
            UCSearchDiagnosis(
                    it
            )
        }
    }

    @JvmStatic
    fun provideSavePrescriptionInfo(context: Context?): UCSavePrescriptionInfo? {
        return providePrescriptionRepository(context)?.let {
            UCSavePrescriptionInfo(
                    it
            )
        }
    }

    @JvmStatic
    fun provideRemovePrescriptionInfo(context: Context?): UCRemovePrescriptionInfo? {
        return providePrescriptionRepository(context)?.let {
            UCRemovePrescriptionInfo(
                    it
            )
        }
    }

    @JvmStatic
    fun provideGetPrescriptionInfo(context: Context?): UCGetPrescriptionInfo? {
        return providePrescriptionRepository(context)?.let {
            UCGetPrescriptionInfo(
                    it
            )
        }
    }

    /**
     * Specialities come from the doctor-referral repository, so this takes no Context and relies
     * on PrescriptionConfig's.
     */
    @JvmStatic
    fun provideGetSpecialities(): UCGetSpecialities? {
        return provideDoctorReferralRepository()?.let {
            UCGetSpecialities(it)
        }
    }

    @JvmStatic
    fun provideGetIcdCodeDetails(context: Context?): UCGetICDCodeDetails? {
        return providePrescriptionRepository(context)?.let {
            UCGetICDCodeDetails(
                    it
            )
        }
    }

    /**
     * Saving and reading eRx validity (provideGetErxValidityInfo) share the prescription
     * repository provider, so both return null for a null context.
     */
    @JvmStatic
    fun provideSaveErxValidityInfo(context: Context?): UCSaveErxValidityInfo? {
        return providePrescriptionRepository(context)?.let {
            UCSaveErxValidityInfo(
                    it
            )
        }
    }

    @JvmStatic
    fun provideGetErxValidityInfo(context: Context?): UCGetErxValidityInfo? {
        return providePrescriptionRepository(context)?.let {
            UCGetErxValidityInfo(
                    it
            )
        }
    }

    @JvmStatic
    fun provideValidationMrDetails(context: Context?): UCValidationMRDetails? {
        return providePrescriptionRepository(context)?.let {
            UCValidationMRDetails(
                    it
            )
        }
    }

    @JvmStatic
    fun provideGetAlternateProducts(context: Context?):
            UCGetAlternateProducts? {
        return provideProductRepository(context)?.let {
            UCGetAlternateProducts(
                    it
            )
        }
    }

    @JvmStatic
    fun provideRecommendedDiagnosis(context: Context?): UCRecommendedDiagnosis? {
        return providePrescriptionRepository(context)?.let {
            UCRecommendedDiagnosis(
                    it
            )
        }
    }

    /**
     * Follow-up configuration also comes from the doctor-referral repository, not from
     * PrescriptionConfig directly.
     */
    @JvmStatic
    fun provideGetFollowUpConfig(): UCGetFollowUpConfig? {
        return provideDoctorReferralRepository()?.let {
            UCGetFollowUpConfig(it)
        }
    }

    /**
     * Online consultation details use the online repository; provideGetConsultationDetails further
     * down is the doctor-referral counterpart.
     */
    @JvmStatic
    fun provideGetOnlineConsultationDetails(): UCGetOnlineConsultationDetails? {
        return provideOnlineDoctorReferralRepository()?.let {
            UCGetOnlineConsultationDetails(it)
        }
    }

    @JvmStatic
    fun provideGetDoctorList(): UCGetDoctorList? {
        return provideDoctorReferralRepository()?.let {
            UCGetDoctorList(it)
        }
    }

    /**
     * Notes, lab test referral notes and rest letters below are all served by the prescription
     * repository.
     */
    @JvmStatic
    fun provideGetNotesInfo(context: Context?): UCGetNotesInfo? {
        return providePrescriptionRepository(context)?.let {
            UCGetNotesInfo(
                    it
            )
        }
    }

    @JvmStatic
    fun provideAddEditNotes(context: Context?): UCAddEditNotes? {
        return providePrescriptionRepository(context)?.let {
            UCAddEditNotes(
                    it
            )
        }
    }

    @JvmStatic
    fun provideAddEditLabTestReferralNotes(context: Context?): UCAddEditLabTestReferralNotes? {
        return providePrescriptionRepository(context)?.let {
            UCAddEditLabTestReferralNotes(
                    it
            )
        }
    }

    /**
     * Non-null and context-free: returns MixpanelUtils.getInstance() without going through any
     * repository.
     */
    @JvmStatic
    fun provideMixpanelUtils(): MixpanelUtils {
        return MixpanelUtils.getInstance()
    }

    @JvmStatic
    fun provideAddEditRestLetter(context: Context?): UCAddEditRestLetter? {
        return providePrescriptionRepository(context)?.let {
            UCAddEditRestLetter(
                    it
            )
        }
    }

    @JvmStatic
    fun provideGetConsultationDetails(): UCGetConsultationDetails? {
        return provideDoctorReferralRepository()?.let {
            UCGetConsultationDetails(it)
        }
    }

    /**
     * Preferred medicines are fetched through the product repository, whose local source is built
     * on the preferred-medicine preferences file.
     */
    @JvmStatic
    fun provideFetchPrefMedicine(context: Context?): UCFetchPrefMedicine? {
        return provideProductRepository(context)?.let {
            UCFetchPrefMedicine(it)
        }
    }

    /**
     * Requires a non-null Context and skips the repository layer, returning the DAO straight from
     * the AppDatabase obtained for that context.
     */
    @JvmStatic
    fun provideLabReferralDao(context: Context): LabReferralDao {
        return AppDatabase.getInstance(context).getLabReferralDao()
    }

    /**
     * Recommended templates come from the prescription repository, not from the recommendation
     * repository provided above.
     */
    @JvmStatic
    fun provideFetchRecommendedTemplates(context: Context?): UCFetchRecommendedTemplates? {
        return providePrescriptionRepository(context)?.let {
            UCFetchRecommendedTemplates(
                    it
            )
        }
    }
}
