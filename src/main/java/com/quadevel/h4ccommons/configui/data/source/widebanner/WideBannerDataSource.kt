/*
 * Loads wide banner data for a configured component and builds its UI model. loadUiModel returns
 * null early if the config has no data source id. Otherwise addQueryParams merges the config's
 * query params with the user's coordinates. The result goes to getBanners, wrapped in safeCall
 * with the error interpreter. A Right result is converted by toUiModel, and a Left result becomes
 * null.
 */
package com.quadevel.h4ccommons.configui.data.source.widebanner

import androidx.annotation.VisibleForTesting
import arrow.core.Either
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.h4ccommons.configui.data.remote.model.BannerListApi
import com.quadevel.h4ccommons.configui.data.remote.network.ConfigUiNetworkService
import com.quadevel.h4ccommons.configui.data.source.ComponentDataSource
import com.quadevel.h4ccommons.configui.domain.ComponentUiModel
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.domain.widebanner.WideBannerUiContent
import com.quadevel.location.domain.location.HDLocation
import timber.log.Timber

internal class WideBannerDataSource(
    componentConfig: ComponentConfig,
    val networkApi: ConfigUiNetworkService.ConfigUiNetworkApi,
    private val errorInterpreter: ErrorInterpreter = ErrorInterpreter(),
) : ComponentDataSource(componentConfig) {

    /**
     * Called after the config extras are added, so a latitude or longitude key from the config is
     * overwritten by the user's actual position.
     */
    private fun addLocationParams(queryMap: MutableMap<String, String>, userLocation: HDLocation) {
        queryMap["latitude"] = userLocation.latitude.toString()
        queryMap["longitude"] = userLocation.longitude.toString()
    }

    private fun addConfigExtras(queryMap: MutableMap<String, String>) {
        // Each entry is handled on its own. Null values are left out, and any exception is logged
        // through Timber at debug level before the loop moves on.
        config.queryParams?.forEach { entry ->
            try {
                entry.value?.let {
                    // Example: a config value of 5.0 is sent as "5" and 5.9 as "5", since toInt
                    // drops the fraction. Strings and integers pass through unchanged.
                    val value = when (it) {
                        // Doubles are sent as whole numbers
                        is Double -> it.toInt()
                        else -> it
                    }
                    queryMap[entry.key] = value.toString()
                }
            } catch (ex: Exception) {
                Timber.d(ex)
            }
        }
    }

    private fun addQueryParams(queryMap: MutableMap<String, String>, userLocation: HDLocation) {
        addConfigExtras(queryMap)
        addLocationParams(queryMap, userLocation)
    }

    override suspend fun loadUiModel(location: HDLocation): ComponentUiModel? {
        val queryMap = mutableMapOf<String, String>()
        // An empty or null data source id means nothing is fetched.
        if (config.dataSourceId.isNullOrEmpty()) return null

        addQueryParams(queryMap, location)
        val response = safeCall(errorInterpreter) { networkApi.getBanners(queryMap) }
        return when (response) {
            is Either.Right -> response.value.toUiModel()
            is Either.Left -> null
        }
    }

    @VisibleForTesting
    fun BannerListApi?.toUiModel(): ComponentUiModel {
        val content = WideBannerUiContent(
            title = config.data?.title,
            segmentId = config.queryParams?.get("segment_name") as String?,
            wideBannerElements = this?.toWideBannerElements() ?: emptyList()
        )
        return ComponentUiModel(
            config.componentType, config.templateType, config.displayOrder ?: -1, content
        )
    }

    companion object {
        private var INSTANCE: WideBannerDataSource? = null
    }
}
