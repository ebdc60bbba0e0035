/*
 * Turns AppsFlyer conversion callbacks into one normalized install attribution report.
 * registerConversionListener hooks an SDK callback that sends success payloads into
 * handleConversionData. That method checks the once-store and the first-launch flag, maps the
 * payload to utm-style keys through buildAttributionParams, hands the result to the inherited
 * listener, marks the store and unregisters. The once-store comes from the constructor and is read
 * before each report and written after it.
 */
package com.quadevel.doctor.attribution

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import java.util.Locale
import timber.log.Timber

class AppsflyerConversionListener(
    listener: InstallAttributeListener,
    private val onceStore: AttributionOnceStore
) : InstallAttributionClient(listener) {

    fun registerConversionListener(context: Context) {
        AppsFlyerLib.getInstance().registerConversionListener(
            context,
            object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                    // Any throw from handling, including one from the listener, is caught here, so
                    // a failure before markStored leaves the store unmarked and the callback still
                    // registered.
                    try {
                        handleConversionData(conversionData)
                    } catch (e: Throwable) {
                        // Never let an exception escape the SDK callback.
                        Timber.e(e, "$TAG onConversionDataSuccess failed")
                    }
                }

                override fun onConversionDataFail(errorMessage: String?) {
                    Timber.w("$TAG conversion data failed: %s", errorMessage)
                }

                override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                    Timber.d("$TAG onAppOpenAttribution: %s", attributionData)
                }

                override fun onAttributionFailure(errorMessage: String?) {
                    Timber.w("$TAG attribution failure: %s", errorMessage)
                }
            }
        )
    }

    /**
     * Reacts to an AppsFlyer conversion data payload.
     *
     * - Only reports attribution on the first launch.
     * - Once attribution has been stored, later payloads are ignored and the
     *   conversion listener is unregistered.
     */
    fun handleConversionData(conversionData: Map<String, Any>) {
        // An empty payload returns before any unregister, so callbacks keep arriving.
        if (conversionData.isEmpty()) return

        if (onceStore.isStored()) {
            Timber.d("$TAG install attribution already stored, ignoring")
            unregisterConversionListener()
            return
        }

        // A payload without a true first-launch flag also leaves the callback registered.
        if (!isFirstLaunch(conversionData)) {
            Timber.d("$TAG not a first launch, ignoring conversion data")
            return
        }

        val attributionData = buildAttributionParams(conversionData)
        // An empty result is not reported and the store stays unmarked, yet the callback is still
        // unregistered below, so this registration handles no later payload.
        if (attributionData.isNotEmpty()) {
            listener.onAttributionDataAvailable(
                InstallAttributes(
                    attributionData,
                    AttributionProvider.APPSFLYER
                )
            )
            onceStore.markStored()
        }

        unregisterConversionListener()
    }

    /**
     * Stops AppsFlyer conversion callbacks; a failure is only logged.
     */
    private fun unregisterConversionListener() {
        try {
            AppsFlyerLib.getInstance().unregisterConversionListener()
        } catch (t: Throwable) {
            Timber.w(t, "$TAG unregisterConversionListener failed")
        }
    }

    companion object {
        private const val TAG = "AppsflyerConversionListener"
        private const val KEY_IS_FIRST_LAUNCH = "is_first_launch"
        private const val KEY_AF_STATUS = "af_status"
        private const val VALUE_ORGANIC = "Organic"
        private const val MEDIA_SOURCE_ORGANIC = "organic"

        private fun isOrganic(conversionData: Map<String, Any>): Boolean {
            // A missing status gives null, and the nullable equals then returns false, so such
            // payloads count as non-organic.
            return conversionData[KEY_AF_STATUS]
                ?.toString()
                .equals(VALUE_ORGANIC, ignoreCase = true)
        }

        @JvmStatic
        fun isFirstLaunch(conversionData: Map<String, Any>): Boolean {
            // Accepts a Boolean, or any value whose text is "true" in any case; a missing key
            // means false.
            val isFirst = conversionData[KEY_IS_FIRST_LAUNCH] ?: return false
            return when (isFirst) {
                is Boolean -> isFirst
                else -> isFirst.toString().equals("true", ignoreCase = true)
            }
        }

        @JvmStatic
        fun buildAttributionParams(conversionData: Map<String, Any>): Map<String, String> {
            val attributionData = HashMap<String, String>()
            // An organic install (af_status "organic" in any case) yields only utm_source=organic
            // and utm_medium=organic, and every other key is dropped.
            if (isOrganic(conversionData)) {
                attributionData["utm_source"] = MEDIA_SOURCE_ORGANIC
                attributionData["utm_medium"] = MEDIA_SOURCE_ORGANIC
                return attributionData
            }

            // Example: {media_source=partner_a, campaign=spring, utm_content=x} gives
            // {utm_source=partner_a, utm_medium=deeplink, utm_campaign=spring, utm_content=x}.
            // Keys are visited in the input map's order, so a raw utm_source key and media_source
            // overwrite each other, and the last one wins.
            for ((key, rawValue) in conversionData) {
                val value = rawValue?.toString().orEmpty()
                if (value.isEmpty()) continue
                val lowerKey = key.lowercase(Locale.US)
                when {
                    // Keys that contain utm_ anywhere keep their original spelling, not the
                    // lowercased one.
                    lowerKey.contains("utm_") -> attributionData[key] = value
                    lowerKey == "media_source" -> {
                        attributionData["utm_source"] = value
                        attributionData["utm_medium"] = "deeplink"
                    }
                    lowerKey == "campaign" -> attributionData["utm_campaign"] = value
                }
            }
            return attributionData
        }
    }
}
