/*
 * Builds a Braze analytics plugin by creating a BrazeAnalyticsPlugin and returning what its init
 * gives back for the application, config map and event filter.
 */
package com.quadevel.niasplugin.braze

import android.app.Application
import com.quadevel.nias.plugin.AnalyticsPlugin
import timber.log.Timber

/*
 * BrazePluginFactory
 *
 * Factory class which provides the Braze analytics instance
 *
 */
object BrazePluginFactory {
    /**
     * Each call constructs a fresh plugin; nothing is cached here.
     */
    fun getNewBrazeAnalyticsPlugin(
        application: Application, brazeConfig: Map<String, Any>, eventFilter: AnalyticsPlugin.EventFilter
    ): AnalyticsPlugin {
        Timber.d("BrazePluginFactory - getNewBrazeAnalyticsPlugin "+application+" "+eventFilter)
        return BrazeAnalyticsPlugin().init(application, brazeConfig, eventFilter)
    }
}
