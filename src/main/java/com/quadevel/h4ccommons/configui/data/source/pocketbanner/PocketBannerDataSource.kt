/*
 * Fetches banner data for a pocket banner component and turns it into a UI model. loadUiModel
 * checks that the config names a data source, then fills a query map from the config's query
 * params and the user's location. It calls getBanners through safeCall and maps a success into a
 * ComponentUiModel with toUiModel. A failed call gives null.
 */
package com.quadevel.h4ccommons.configui.data.source.pocketbanner

import androidx.annotation.VisibleForTesting
import arrow.core.Either
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.h4ccommons.configui.data.remote.model.BannerListApi
import com.quadevel.h4ccommons.configui.data.remote.network.ConfigUiNetworkService
import com.quadevel.h4ccommons.configui.data.source.ComponentDataSource
import com.quadevel.h4ccommons.configui.domain.ComponentUiModel
import com.quadevel.h4ccommons.configui.domain.model.ComponentConfig
import com.quadevel.h4ccommons.configui.domain.pocketbanner.PocketBannerUiContent
import com.quadevel.location.domain.location.HDLocation
import timber.log.Timber

internal class PocketBannerDataSource(
    componentConfig: ComponentConfig,
    private val networkApi: ConfigUiNetworkService.ConfigUiNetworkApi,
    private val errorInterpreter: ErrorInterpreter = ErrorInterpreter(),
) : ComponentDataSource(componentConfig) {

    /**
     * Coordinates are written as decimal strings. This runs after the config extras, so these keys
     * replace any latitude or longitude set in the config.
     */
    private fun addLocationParams(queryMap: MutableMap<String, String>, userLocation: HDLocation) {
        queryMap["latitude"] = userLocation.latitude.toString()
        queryMap["longitude"] = userLocation.longitude.toString()
    }

    private fun addConfigExtras(queryMap: MutableMap<String, String>) {
        // Entries with null values are skipped. An exception on one entry is logged at debug level
        // and does not stop the remaining entries.
        config.queryParams?.forEach { entry ->
            try {
                entry.value?.let {
                    // Example: 3.0 becomes "3" and 2.7 becomes "2", because toInt truncates toward
                    // zero. Other types use their own toString.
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
        // Without a data source id, no request is made and the component yields null.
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
        val content = PocketBannerUiContent(
            title = config.data?.title,
            segmentId = config.queryParams?.get("segment_name") as String?,
            pocketBannerElements = this?.toPocketBannerElements() ?: emptyList()
        )
        return ComponentUiModel(
            config.componentType, config.templateType, config.displayOrder ?: -1, content
        )
    }

    companion object
}
