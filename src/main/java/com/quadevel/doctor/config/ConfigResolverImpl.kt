/*
 * Deserializes one product-config entry into a class the caller picks, using Gson with a
 * registered adapter so that LocalisedText fields are parsed by LocalisedTextDeserializer.
 */
package com.quadevel.doctor.config

import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.androidcommons.network.LocalisedTextDeserializer
import com.quadevel.doctor.prodconfig.getConfigElement
import com.quadevel.prodconfig.ProductConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

class ConfigResolverImpl : ConfigResolver, KoinComponent {

    private val gson = GsonBuilder()
        .registerTypeAdapter(LocalisedText::class.java, LocalisedTextDeserializer()).create()

    override fun <T> resolveConfig(configKey: String, clazz: Class<T>): T? {
        // ProductConfig is fetched from Koin on every call instead of being kept in a field, so
        // each lookup uses whichever instance Koin provides at that moment.
        val productConfig: ProductConfig = get()
        return try {
            gson.fromJson(productConfig.getConfigElement(configKey) , clazz )
        } catch (ex: Exception) {
            Timber.e("Error in resolving config for key: $configKey and class: $clazz and exception is : $ex")
            null
        }
    }
}
