/*
 * Declares the Koin module that builds the product-config objects, which callers obtain through
 * getProdConfigModule. Singles are created once per container and shared, while factories build a
 * new object on every request. Definitions with destructured parameters must be resolved with
 * parametersOf values in the declared order and types. Plain get() arguments are filled from other
 * definitions by type.
 */
package com.quadevel.prodconfig.di

import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.prodconfig.EnvironmentProvider
import com.quadevel.prodconfig.ProductConfig
import com.quadevel.prodconfig.abexp.ABExperimentConfigSource
import com.quadevel.prodconfig.appconfig.AppConfigSource
import com.quadevel.prodconfig.appconfig.repository.AppConfigDataRepository
import com.quadevel.prodconfig.appconfig.repository.local.AppConfigLocalRepository
import com.quadevel.prodconfig.appconfig.repository.remote.network.AppConfigNetworkService
import com.quadevel.prodconfig.appconfig.repository.remote.source.AppConfigRemoteRepository
import com.quadevel.prodconfig.buildconfig.BuildConfigSource
import com.quadevel.prodconfig.env.Environment
import com.quadevel.prodconfig.env.EnvironmentSource
import org.json.JSONObject
import org.koin.core.module.Module
import org.koin.dsl.module

private val prodConfigModule = module {

    single<EnvironmentProvider> {
        EnvironmentSource(get())
    }

    // Built from parameters passed in by the caller
    single { (buildConfig: JSONObject, appConfig: JSONObject, configUrl: String, abConfig: JSONObject) ->
        ProductConfig(buildConfig, appConfig, configUrl, abConfig)
    }

    single {
        AppConfigRemoteRepository(get(), get())
    }

    single {
        AppConfigNetworkService.getApi()
    }

    // The preferences are opened under a fixed name, so the cache location stays the same for
    // every container.
    single {
        AppConfigLocalRepository(
            SharedPreferenceUtils.createWithName(get(), "app_config_cache")
        )
    }

    single {
        AppConfigDataRepository(
            get(), get()
        )
    }

    // A fresh source is made per request; its constructor picks the environment's country entry at
    // once.
    factory { (environment: Environment, buildConfig: JSONObject) ->
        BuildConfigSource(
            environment, buildConfig
        )
    }

    factory { (environment: Environment, appConfig: JSONObject, configUrl: String) ->
        AppConfigSource(
            environment, appConfig, configUrl
        )
    }

    // The third argument is resolved from the container, not passed in.
    factory { (environment: Environment, abConfig: JSONObject) ->
        ABExperimentConfigSource(
            environment, abConfig, get()
        )
    }

    factory {
        NiasABTestWrapper()
    }

    // Factory, so each request receives a new interpreter.
    factory {
        ErrorInterpreter()
    }

}

fun getProdConfigModule(): Module {
    return prodConfigModule
}
