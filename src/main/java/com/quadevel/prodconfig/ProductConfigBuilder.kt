package com.quadevel.prodconfig

import com.quadevel.prodconfig.di.getProdConfigModule
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf

/**
 * Builds the app's [ProductConfig] through Koin, which keeps it as a single, so later lookups of
 * ProductConfig get this one. Koin must be started first.
 */
class ProductConfigBuilder : KoinComponent {

    private var defaultConfig = JSONObject()
    private var buildConfig = JSONObject()
    private var configUrl = ""
    private var abTestConfig = JSONObject()

    fun setDefaultConfig(defaultConfig: JSONObject) {
        this.defaultConfig = defaultConfig
    }

    fun setBuildConfig(buildConfig: JSONObject) {
        this.buildConfig = buildConfig
    }

    fun setConfigUrl(configUrl: String) {
        this.configUrl = configUrl
    }

    fun setAbTestConfig(abTestConfig: JSONObject) {
        this.abTestConfig = abTestConfig
    }

    fun build(): ProductConfig {
        loadKoinModules(getProdConfigModule())
        return get { parametersOf(buildConfig, defaultConfig, configUrl, abTestConfig) }
    }
}

fun productConfigBuilder(block: ProductConfigBuilder.() -> Unit): ProductConfig =
    ProductConfigBuilder().apply(block).build()
