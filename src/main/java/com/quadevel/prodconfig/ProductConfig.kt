package com.quadevel.prodconfig

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.prodconfig.abexp.ABExperimentConfigSource
import com.quadevel.prodconfig.appconfig.AppConfigSource
import com.quadevel.prodconfig.buildconfig.BuildConfigSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The app's product config: each key is answered by one layer. Keys of the build config are
 * answered by it, keys of the A/B experiment config by the experiment layer, and every other key
 * by the app config (the remote config cached from [configUrl], over the default config).
 * All layers read the values of the country the environment gives.
 */
class ProductConfig(
    buildConfig: JSONObject,
    appConfig: JSONObject,
    configUrl: String,
    abConfig: JSONObject
) : KoinComponent {

    private val environment = get<EnvironmentProvider>().getEnvironment()

    private val appConfigSource: AppConfigSource =
        get { parametersOf(environment, appConfig, configUrl) }

    private val configSources: Map<String, ConfigSource> = HashMap<String, ConfigSource>().apply {
        putAll(get<ABExperimentConfigSource> { parametersOf(environment, abConfig) }.getConfigKeys())
        putAll(get<BuildConfigSource> { parametersOf(environment, buildConfig) }.getConfigKeys())
    }

    /**
     * Null when no layer has the key.
     */
    fun <T> getValue(key: String, type: Class<T>): T? {
        return (configSources[key] ?: appConfigSource).getValue(key, type)
    }

    /**
     * Fetches the remote config in the background; a ConfigEvent is posted once it is cached.
     */
    fun fetchAppConfig() {
        CoroutineScope(AppCoroutineContextProvider.ioContext).launch {
            appConfigSource.fetchAppConfig()
        }
    }
}
