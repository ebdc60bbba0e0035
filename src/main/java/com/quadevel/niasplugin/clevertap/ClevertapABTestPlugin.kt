/*
 * Adapts CleverTap product config to the AbTestPlugin interface. Each getter reads the key from
 * the default CleverTap instance's product config and falls back to the base class default when
 * the instance, its product config or the stored value is null. fetch and activate are passed
 * straight to the product config, and the lifecycle callbacks do nothing. The instance is looked
 * up once, when the plugin is constructed, and kept for the plugin's whole life.
 */
package com.quadevel.niasplugin.clevertap

import android.app.Application

import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.product_config.CTProductConfigListener
import com.quadevel.nias.plugin.AbTestPlugin

/**
 * Implementation of [AbTestPlugin] for Clevertap Plugin
 */
class ClevertapABTestPlugin(application: Application) : AbTestPlugin(), CTProductConfigListener {

    /**
     * Resolved once from the application. If it is null, every getter returns its default and
     * fetch and activate do nothing.
     */
    private var clevertapAPI: CleverTapAPI? = CleverTapFactory.getInstance(application)

    override fun onInit() {
    }

    override fun onFetched() {
    }

    override fun onActivated() {
    }

    override fun getBoolean(key: String?): Boolean {
        return clevertapAPI?.productConfig()?.let {
            it.getBoolean(key) ?: defaultBoolean()
        } ?: defaultBoolean()
    }

    override fun getDouble(key: String?): Double {
        return clevertapAPI?.productConfig()?.let {
            it.getDouble(key) ?: defaultDouble()
        } ?: defaultDouble()
    }

    override fun getInt(key: String?): Int {
        return clevertapAPI?.productConfig()?.let {
            // The stored Long is narrowed with toInt(), which keeps only the low 32 bits. For
            // example, 4294967297 becomes 1.
            it.getLong(key)?.toInt() ?: defaultLong().toInt()
        } ?: defaultLong().toInt()
    }

    override fun getLong(key: String?): Long {
        return clevertapAPI?.productConfig()?.let {
            it.getLong(key) ?: defaultLong()
        } ?: defaultLong()
    }

    override fun getString(key: String?): String {
        return clevertapAPI?.productConfig()?.let {
            it.getString(key) ?: defaultString()
        } ?: defaultString()
    }

    override fun activate() {
        clevertapAPI?.productConfig()?.activate()
    }

    override fun fetch() {
        clevertapAPI?.productConfig()?.fetch()
    }

    override fun onDestroy() {
    }
}
