package com.quadevel.nias.plugin

/**
 * Base class for A/B test plugins: each typed getter answers the variant for a key, falling back
 * to the default of its type.
 */
abstract class AbTestPlugin : Plugin {

    open fun onInit() {}

    abstract fun getBoolean(key: String?): Boolean

    abstract fun getDouble(key: String?): Double

    abstract fun getInt(key: String?): Int

    abstract fun getLong(key: String?): Long

    abstract fun getString(key: String?): String

    open fun activate() {}

    open fun fetch() {}

    open fun onDestroy() {}

    open fun clear() {}

    open fun defaultBoolean(): Boolean = false

    open fun defaultDouble(): Double = 0.0

    open fun defaultInt(): Int = 0

    open fun defaultLong(): Long = 0L

    open fun defaultString(): String = ""

    fun getBooleanVariant(key: String): Boolean = getBoolean(key)

    fun getDoubleVariant(key: String): Double = getDouble(key)

    fun getIntVariant(key: String): Int = getInt(key)

    fun getLongVariant(key: String): Long = getLong(key)

    fun getStringVariant(key: String): String = getString(key)

    /** On logout the variants of the signed-out user are dropped. */
    fun logout() = clear()
}
