/*
 * When the account info does not mark CleverTap analytics as enabled, including when the data
 * manager or its info is null, passes a CleverTap-only plugin list to Nias.
 */
package com.quadevel.doctor.util

import com.quadevel.doctor.app.DataManager
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber

class NiasConfigRefreshManager {

    fun ensureCleverTapRegistered(dataManager: DataManager?) {
        if(dataManager?.quadeVelInfo?.isClevertapAnalyticsEnabled == true){
            return
        }
        Timber.d("cleverTap unregistered")
        Nias.trackEventForPlugins(NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }
}
