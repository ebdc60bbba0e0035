/*
 * Builds the app's repositories, use cases and helpers on request and returns each one under its
 * domain interface or concrete type. Many providers call other providers, so parts of the object
 * graph are wired through nested calls each time something is requested. For example, the ERx list
 * repository is built on the active consultation repository, and the remote diagnostic handler is
 * built on the use case handler, the report bug repository, a channel registry and the
 * DataManager. Several providers read app-wide objects from DoctorApp, so DoctorApp must have
 * those in place before they are called. The only mutable state held here is the private home
 * banner override.
 */
package com.quadevel.doctor

import android.app.Activity
import android.content.Context

import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.location.QuadeVelLocationManager
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.doctor.apotiklite.ApotikLiteConfig
import com.quadevel.doctor.apotiklite.PreferredPharmacyService
import com.quadevel.doctor.apotiklite.data.CartDataRepository
import com.quadevel.doctor.apotiklite.data.MapDataRepository
import com.quadevel.doctor.apotiklite.data.PreferredPharmacyDataRepository
import com.quadevel.doctor.apotiklite.data.local.PreferredPharmacyLocalDataSource
import com.quadevel.doctor.apotiklite.data.remote.CartRemoteDataSource
import com.quadevel.doctor.apotiklite.data.remote.MapRemoteDataRepository
import com.quadevel.doctor.apotiklite.data.remote.PreferredPharmacyRemoteDataSource
import com.quadevel.doctor.apotiklite.domain.CartRepository
import com.quadevel.doctor.apotiklite.domain.MapRepository
import com.quadevel.doctor.apotiklite.domain.PreferredPharmacyRepository
import com.quadevel.doctor.app.AppDatabase
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.bugreport.RemoteDiagnosticHandler
import com.quadevel.doctor.bugreport.data.ReportBugDataRepository
import com.quadevel.doctor.bugreport.data.source.local.ReportBugLocalDataSource
import com.quadevel.doctor.bugreport.data.source.remote.ReportBugRemoteDataSource
import com.quadevel.doctor.bugreport.domain.repository.ReportBugRepository
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.config.ConfigResolverImpl
import com.quadevel.doctor.consultation.summary.presentation.PrescriptionWrapper
import com.quadevel.doctor.consultationHistory.data.ConsultationHistoryDataRepository
import com.quadevel.doctor.consultationHistory.data.source.remote.HistoryRemoteDataSource
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.home.banner.data.HomeBannerRepository
import com.quadevel.doctor.home.banner.data.HomeBannerRepositoryImpl
import com.quadevel.doctor.home.pointsbalance.data.PointsBalanceRepository
import com.quadevel.doctor.home.pointsbalance.data.PointsBalanceRepositoryImpl
import com.quadevel.doctor.liveconnectclient.ChannelRegistry
import com.quadevel.doctor.liveconnectclient.LiveConnectAPIHandler
import com.quadevel.doctor.location.data.LocationDataRepository
import com.quadevel.doctor.medicinedictionary.data.MedicineDictionaryRepository
import com.quadevel.doctor.medicinedictionary.data.local.MedicineDictionaryLocalRepository
import com.quadevel.doctor.medicinedictionary.data.remote.MedicineDictionaryRemoteRepository
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.doctor.notifications.liveconnect.NotificationLiveConnectDataSource
import com.quadevel.doctor.offline.ApotikLiteInterceptor
import com.quadevel.doctor.offline.data.OfflineConsultationDataRepository
import com.quadevel.doctor.offline.data.source.local.OfflineConsultationLocalDataSource
import com.quadevel.doctor.offline.data.source.remote.OfflineConsultationRemoteDataSource
import com.quadevel.doctor.offline.domain.repository.OfflineConsultationRepository
import com.quadevel.doctor.offline.domain.usecase.UCAddPatient
import com.quadevel.doctor.offline.domain.usecase.UCAddToPatientRelationList
import com.quadevel.doctor.offline.domain.usecase.UCGetPatientRelationList
import com.quadevel.doctor.offline.domain.usecase.UCGetRelatedPatient
import com.quadevel.doctor.offline.domain.usecase.UCSavePatientRelationList
import com.quadevel.doctor.offline.domain.usecase.UCSaveRelatedPatient
import com.quadevel.doctor.offline.domain.usecase.UCUpdateSecondaryPatient
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository
import com.quadevel.doctor.online.consultation.data.PatientSwitcherDataRepository
import com.quadevel.doctor.online.consultation.data.remote.ConsultationRemoteDataSource
import com.quadevel.doctor.online.history.erx.data.ERxListDataRepository
import com.quadevel.doctor.online.history.erx.data.ERxListRepository
import com.quadevel.doctor.online.history.repository.CompletedConsultationDataRepository
import com.quadevel.doctor.online.newconsultations.data.NewConsultationDataRepository
import com.quadevel.doctor.online.newconsultations.data.remote.network.NewConsultationNetworkService
import com.quadevel.doctor.online.newconsultations.data.remote.source.NewConsultationRemoteDataSource
import com.quadevel.doctor.online.newconsultations.domain.NewConsultationRepository
import com.quadevel.doctor.schedules.data.DoctorSchedulesDataRepository
import com.quadevel.doctor.schedules.data.remote.network.DoctorSchedulesNetworkService
import com.quadevel.doctor.schedules.data.remote.source.DoctorSchedulesRemoteDataSource
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.data.source.local.TemplateLocalDataSource
import com.quadevel.doctor.template.data.source.remote.TemplateRemoteDataSource
import com.quadevel.doctor.template.domain.repository.TemplateRepository
import com.quadevel.doctor.util.Base64Wrapper

/**
 * Enables injection of data sources.
 */
object Injection {

    /**
     * When non-null, provideHomeBannerRepository returns this object instead of building a
     * HomeBannerRepositoryImpl. It starts as null and is private to this object.
     */
    private var homeBannerRepositoryOverrideForTest: HomeBannerRepository? = null

    @JvmStatic
    fun provideTemplateRepository(context: Context, appDatabase: AppDatabase) : TemplateRepository {
        // The local source is tied to the given AppDatabase, and the remote source takes no
        // arguments.
        return TemplateDataRepository.getOrCreateInstance(TemplateLocalDataSource.getInstance(appDatabase), TemplateRemoteDataSource.getInstance())
    }

    @JvmStatic
    fun providePrescriptionWrapper(): PrescriptionWrapper {
        return PrescriptionWrapper()
    }

    /**
     * Each of the offline use case providers further down passes its Context through here.
     */
    @JvmStatic
    fun provideOfflineConsultationRepository(context: Context): OfflineConsultationRepository {
        return OfflineConsultationDataRepository
            .create(OfflineConsultationRemoteDataSource.instance, OfflineConsultationLocalDataSource.getOrCreateInstance(context))
    }

    @JvmStatic
    fun provideDefaultReportBugRepository(): ReportBugRepository {
        // The Context is taken from DoctorApp.getApp() rather than from a caller, so this works
        // where no Context is at hand, such as inside provideRemoteDiagnosticHandler.
        return ReportBugDataRepository.getOrCreateInstance(ReportBugLocalDataSource.getInstance(DoctorApp.getApp().applicationContext), ReportBugRemoteDataSource.getInstance())
    }

    /**
     * This does the same work as provideDefaultReportBugRepository, but the local source gets the
     * caller's Context instead of the application context.
     */
    @JvmStatic
    fun provideReportBugRepository(context: Context): ReportBugRepository {
        return ReportBugDataRepository.getOrCreateInstance(ReportBugLocalDataSource.getInstance(context), ReportBugRemoteDataSource.getInstance())
    }

    @JvmStatic
    fun provideUseCaseHandler(): UseCaseHandler {
        return UseCaseHandler.getInstance()
    }

    @JvmStatic
    fun provideConsultationHistoryRepository(): ConsultationHistoryDataRepository {
        return ConsultationHistoryDataRepository.getInstance(HistoryRemoteDataSource.getInstance())
    }

    @JvmStatic
    fun providePatientSwitcherRepository(): PatientSwitcherDataRepository {
        return PatientSwitcherDataRepository.getInstance()
    }

    /**
     * Checking the override first lets a substitute repository stand in. Otherwise a new
     * HomeBannerRepositoryImpl is built over GiliService.service on every call.
     */
    @JvmStatic
    fun provideHomeBannerRepository(): HomeBannerRepository {
        return homeBannerRepositoryOverrideForTest ?: HomeBannerRepositoryImpl(GiliService.service)
    }

    /**
     * There is no override here. A new PointsBalanceRepositoryImpl over GiliService.service is
     * built on every call.
     */
    @JvmStatic
    fun providePointsBalanceRepository(): PointsBalanceRepository {
        return PointsBalanceRepositoryImpl(GiliService.service)
    }

    /**
     * The active consultation repository comes from its own provider, so any change to how that
     * repository is built also reaches this one.
     */
    @JvmStatic
    fun provideERxListRepository(): ERxListRepository {
        return ERxListDataRepository.getOrCreate(provideActiveConsultationDataRepository())
    }

    @JvmStatic
    fun provideChannelRegistry(): ChannelRegistry {
        // A new ChannelRegistry is made per call. Its LiveConnectAPIHandler comes from getOrCreate
        // with the same QuadeVelInfo.
        return ChannelRegistry(provideQuadeVelInfo(), provideLiveConnectAPIHandler(), Base64Wrapper())
    }

    /**
     * This delegates to DoctorApp, so the DataManager must be ready before this is called.
     */
    @JvmStatic
    fun provideDataManager(): DataManager {
        return DoctorApp.getDataManager()
    }

    /**
     * provideQuadeVelInfo is read on each call, so the QuadeVelInfo passed to getOrCreate is
     * whatever the DataManager holds at that moment.
     */
    @JvmStatic
    fun provideLiveConnectAPIHandler(): LiveConnectAPIHandler {
        return LiveConnectAPIHandler.getOrCreate(provideQuadeVelInfo())
    }

    @JvmStatic
    fun provideActiveConsultationDataRepository(): ActiveConsultationDataRepository {
        return ActiveConsultationDataRepository.getOrCreateInstance(ConsultationRemoteDataSource.getOrCreateInstance())
    }

    /**
     * All four arguments are evaluated left to right on every call, before getOrCreateInstance
     * runs. Each call therefore constructs a new UCReportBug and a new ChannelRegistry.
     */
    @JvmStatic
    fun provideRemoteDiagnosticHandler(): RemoteDiagnosticHandler {
        // The report bug use case uses the default repository, which takes the application context
        // from DoctorApp because no Context is passed in here.
        return RemoteDiagnosticHandler.getOrCreateInstance(provideUseCaseHandler(), UCReportBug(provideDefaultReportBugRepository()), provideChannelRegistry(), provideDataManager())
    }

    @JvmStatic
    fun provideNotificationConnectDataSource(): NotificationLiveConnectDataSource =
        NotificationLiveConnectDataSource.getInstance()

    @JvmStatic
    fun provideQuadeVelInfo(): QuadeVelInfo {
        // Read from DataManager at call time, so a caller sees whatever QuadeVelInfo the
        // DataManager holds at that moment.
        return DoctorApp.getDataManager().quadeVelInfo
    }

    @JvmStatic
    fun provideCompletedConsultationRepository(): CompletedConsultationDataRepository {
        return CompletedConsultationDataRepository.getInstance()
    }

    /**
     * A new DoctorSchedulesDataRepository is built on every call, wrapping a remote source that is
     * also new.
     */
    @JvmStatic
    fun provideDoctorSchedulesRepository(): DoctorSchedulesDataRepository {
        return DoctorSchedulesDataRepository(createDoctorSchedulesRemoteDataSource())
    }

    /**
     * The source's network calls use the API from DoctorSchedulesNetworkService.getApi(). The
     * ErrorInterpreter is newly constructed for each source.
     */
    private fun createDoctorSchedulesRemoteDataSource(): DoctorSchedulesRemoteDataSource {
        // Named arguments bind errorInterpreter and api by name, so their order here does not
        // matter.
        return DoctorSchedulesRemoteDataSource(
            errorInterpreter = ErrorInterpreter(),
            api = DoctorSchedulesNetworkService.getApi()
        )
    }

    /**
     * This follows the same construction pattern as provideDoctorSchedulesRepository.
     */
    @JvmStatic
    fun provideNewConsultationRepository(): NewConsultationRepository {
        return NewConsultationDataRepository(createNewConsultationRemoteDataSource())
    }

    private fun createNewConsultationRemoteDataSource(): NewConsultationRemoteDataSource {
        // The api here is read as a property of NewConsultationNetworkService, unlike the getApi()
        // call used for doctor schedules.
        return NewConsultationRemoteDataSource(
            errorInterpreter = ErrorInterpreter(),
            api = NewConsultationNetworkService.api
        )
    }

    @JvmStatic
    fun provideMedicineDictionaryLocalRepository(): MedicineDictionaryLocalRepository {
        return MedicineDictionaryLocalRepository.getOrCreate()
    }

    @JvmStatic
    fun provideMedicineDictionaryRemoteRepository(): MedicineDictionaryRemoteRepository {
        return MedicineDictionaryRemoteRepository.getOrCreate()
    }

    /**
     * This is composed from the two providers above, so changing either of them changes what this
     * repository is given.
     */
    @JvmStatic
    fun provideMedicineDictionaryRepository(): MedicineDictionaryRepository {
        return MedicineDictionaryRepository.getOrCreate(provideMedicineDictionaryLocalRepository(), provideMedicineDictionaryRemoteRepository())
    }

    /**
     * The remote source is given PreferredPharmacyService.getInstance(), the same service used by
     * provideMapRepository and provideCartRepository. It also gets a new ErrorHelper on each call.
     */
    @JvmStatic
    fun providePreferredPharmacyRepository(context: Context): PreferredPharmacyRepository {
        return PreferredPharmacyDataRepository.getOrCreate(
            PreferredPharmacyRemoteDataSource
                .getInstance(
                    PreferredPharmacyService.getInstance(),
                    PreferredPharmacyRemoteDataSource.ErrorHelper()
                ),
            PreferredPharmacyLocalDataSource.getInstance
        )
    }

    /**
     * Only a remote source is supplied, built from the shared PreferredPharmacyService and a new
     * MapRemoteDataRepository.ErrorHelper.
     */
    @JvmStatic
    fun provideMapRepository(context: Context): MapRepository {
        return MapDataRepository
            .getOrCreate(
                MapRemoteDataRepository
                    .getInstance(
                        PreferredPharmacyService.getInstance(), MapRemoteDataRepository.ErrorHelper()
                    )
            )
    }

    @JvmStatic
    fun provideLocationRepository(activity: Activity): LocationDataRepository {
        // An Activity is taken here because QuadeVelLocationManager.getInstance is called with it.
        return LocationDataRepository.obtainInstance(
            QuadeVelLocationManager.getInstance(activity)
        )
    }

    /**
     * The remote source is given only the shared PreferredPharmacyService, with no error helper,
     * unlike the pharmacy and map providers.
     */
    @JvmStatic
    fun provideCartRepository(context: Context): CartRepository {
        return CartDataRepository
            .getOrCreate(
                CartRemoteDataSource.getInstance(PreferredPharmacyService.getInstance())
            )
    }

    /**
     * The return type is nullable. The value is whatever ApotikLiteConfig holds at call time, so
     * callers must handle null.
     */
    @JvmStatic
    fun provideApotikLiteInterceptor(): ApotikLiteInterceptor? {
        return ApotikLiteConfig.getInstance().interceptor
    }

    /**
     * Each call constructs a new UCAddPatient around the offline consultation repository for the
     * given Context.
     */
    @JvmStatic
    fun provideAddPatientUseCase(context: Context): UCAddPatient {
        return UCAddPatient(provideOfflineConsultationRepository(context))
    }

    /**
     * This follows the same pattern as the other offline use cases: a new use case around
     * provideOfflineConsultationRepository(context).
     */
    @JvmStatic
    fun provideGetPatientRelationListUseCase(context: Context): UCGetPatientRelationList {
        return UCGetPatientRelationList(provideOfflineConsultationRepository(context))
    }

    /**
     * A new UCAddToPatientRelationList is built on every call, sharing the offline consultation
     * repository path.
     */
    @JvmStatic
    fun provideAddToPatientRelationListUseCase(context: Context): UCAddToPatientRelationList {
        return UCAddToPatientRelationList(provideOfflineConsultationRepository(context))
    }

    /**
     * A new UCGetRelatedPatient is built on every call from the Context-based offline repository.
     */
    @JvmStatic
    fun provideGetRelatedPatientUseCase(context: Context): UCGetRelatedPatient {
        return UCGetRelatedPatient(provideOfflineConsultationRepository(context))
    }

    /**
     * A new UCSavePatientRelationList is built on every call from the Context-based offline
     * repository.
     */
    @JvmStatic
    fun provideSavePatientRelationListUseCase(context: Context): UCSavePatientRelationList {
        return UCSavePatientRelationList(provideOfflineConsultationRepository(context))
    }

    /**
     * A new UCSaveRelatedPatient is built on every call from the Context-based offline repository.
     */
    @JvmStatic
    fun provideSaveRelatedPatientUseCase(context: Context): UCSaveRelatedPatient {
        return UCSaveRelatedPatient(provideOfflineConsultationRepository(context))
    }

    /**
     * A new UCUpdateSecondaryPatient is built on every call from the Context-based offline
     * repository.
     */
    @JvmStatic
    fun provideUpdateSecondaryPatientUseCase(context: Context): UCUpdateSecondaryPatient {
        return UCUpdateSecondaryPatient(provideOfflineConsultationRepository(context))
    }

    // AndroidCommons
    @JvmStatic
    fun provideCommonsUseCaseHandler(): com.quadevel.androidcommons.arch.UseCaseHandler {
        // The fully qualified name refers to the same class imported at the top, so this body
        // makes the same call as provideUseCaseHandler.
        return com.quadevel.androidcommons.arch.UseCaseHandler.getInstance()
    }

    /**
     * A new ConfigResolverImpl is constructed on every call and returned as the ConfigResolver
     * interface.
     */
    @JvmStatic
    fun provideConfigResolver(): ConfigResolver {
        return ConfigResolverImpl()
    }
}
