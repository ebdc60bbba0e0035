package com.quadevel.doctor.apotiklite

import com.quadevel.doctor.Injection
import com.quadevel.doctor.network.model.PharmacyConfigurations
import com.quadevel.doctor.offline.ApotikLiteInterceptor

/**
 * Apotik Lite (orders to the doctor's preferred pharmacy): the interceptor the app sets at start,
 * and the pharmacy section of the config.
 */
class ApotikLiteConfig private constructor() {

    var interceptor: ApotikLiteInterceptor? = null

    fun getPharmacyConfig(): PharmacyConfigurations? =
        Injection.provideConfigResolver().resolveConfig("pharmacy_config", PharmacyConfigurations::class.java)

    fun getDeliveryOptions(): List<DeliveryOption>? = getPharmacyConfig()?.deliveryOptions

    companion object {
        private val instance = ApotikLiteConfig()

        @JvmStatic
        fun getInstance(): ApotikLiteConfig = instance
    }
}
