/*
 * Builds the platform's collaborators by hand, with each provider calling the others rather than
 * using a container. A package manager is put together from a DAO, an installer and a Gson. The
 * installer in turn takes its own Gson, DAO and language manager, so one providePackageManager
 * call reaches provideDao twice and provideGson twice. Each call builds new wrapper objects.
 * Whether the DAO, language manager and patient module are shared across calls is decided by
 * getDatabase and getInstance.
 */
package com.quadevel.microplatform

import android.content.Context
import com.google.gson.Gson
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.microplatform.packagemanager.MicroAppInstaller
import com.quadevel.microplatform.packagemanager.MicroAppInstallerImpl
import com.quadevel.microplatform.packagemanager.data.MicroAppPackageManagerImpl
import com.quadevel.microplatform.packagemanager.data.local.MicroAppDao
import com.quadevel.microplatform.packagemanager.data.local.MicroAppDatabaseBuilder
import com.quadevel.microplatform.packagemanager.domain.MicroAppPackageManager
import com.quadevel.microplatform.runtime.MicroAppContextProvider
import com.quadevel.microplatform.runtime.MicroAppContextProviderImpl
import com.quadevel.microplatform.runtime.NativeDeeplinkAppContextProviderImpl
import com.quadevel.microplatform.runtime.NativeDeeplinkContextProvider
import com.quadevel.microplatform.utils.NiasWrapper
import quadevel.patientmanagement.PatientManagementModule

/**
 * Dependencies with their respective implementation
 */
internal object Injection {

    /**
     * Provides class implementing [MicroAppContextProvider]
     */
    fun provideMicroAppContextProvider(context: Context): MicroAppContextProvider {
        // Each call gives the context provider a newly built package manager, not a shared one.
        return MicroAppContextProviderImpl(providePackageManager(context))
    }

    /**
     * Provides class implementing [MicroAppPackageManager]
     */
    fun providePackageManager(context: Context): MicroAppPackageManager {
        // The installer passed here gets its own DAO and Gson from separate provideDao and
        // provideGson calls, not the ones passed alongside it.
        return MicroAppPackageManagerImpl(
            provideDao(context),
            provideInstaller(context),
            provideGson()
        )
    }

    /**
     * Provides class implementing [NativeDeeplinkContextProvider]
     */
    fun provideNativeDeeplinkContextProvider(): NativeDeeplinkContextProvider {
        return NativeDeeplinkAppContextProviderImpl()
    }

    /**
     * Provides a [Gson] instance
     */
    fun provideGson(): Gson {
        return Gson()
    }

    /**
     * Provides class implementing [MicroAppInstaller]
     */
    fun provideInstaller(context: Context): MicroAppInstaller {
        return MicroAppInstallerImpl(
            provideGson(),
            provideDao(context),
            provideLanguageManager()
        )
    }

    /**
     * Provides class implementing [LanguageManager]
     */
    fun provideLanguageManager(): LanguageManager {
        return LanguageManager.getInstance()
    }

    /**
     * Provides class implementing [MicroAppDao]
     */
    fun provideDao(context: Context): MicroAppDao {
        // The DAO comes from whatever database MicroAppDatabaseBuilder returns for this context.
        // The package manager and its installer therefore work on the same tables only when the
        // builder returns the same database for both calls.
        return MicroAppDatabaseBuilder.getDatabase(context).microAppDao()
    }

    /**
     * Provides class implementing [NiasWrapper]
     */
    fun provideNiasWrapper(): NiasWrapper {
        return NiasWrapper()
    }

    /**
     * Provides class implementing [PatientManagementModule]
     */
    fun providePatientManagementModule(): PatientManagementModule {
        return PatientManagementModule.getInstance()
    }
}
