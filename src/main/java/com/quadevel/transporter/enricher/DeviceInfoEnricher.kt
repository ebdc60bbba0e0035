/*
 * Fills an Event with device and app context: user identifier, network type, OS API level, device
 * model, language label, app version, epoch-millis timestamp, time zone ID and app code. The same
 * Event object is changed in place and returned.
 */
package com.quadevel.transporter.enricher

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.transporter.Event
import java.util.Calendar

class DeviceInfoEnricher(private val context: Context) : Enricher {
    @GeneratedAliasExcludeFromTestCoverage
    override fun enrich(event: Event): Event {
        event.userIdentifier = getDeviceId(context)
        val deviceNetwork = ConnectivityUtils.getNetworkType(context)
        event.networkConnection = deviceNetwork

        event.deviceOsApiLevel = Build.VERSION.SDK_INT.toString()


        event.deviceModel = getDeviceName()


        event.deviceLanguage = currentLanguageLabel()

        // API 33 and above use the PackageInfoFlags overload, and older levels need the int-flags
        // form of getPackageInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            event.appversion =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                ).versionName
        } else {
            event.appversion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }

        // Wall-clock time in epoch milliseconds, written as a decimal string.
        event.timestamp = (System.currentTimeMillis()).toString()

        val zone = Calendar.getInstance().timeZone.id
        event.timezone = zone

        val appCode = getAppCode(context)
        event.app = appCode
        return event
    }
}
