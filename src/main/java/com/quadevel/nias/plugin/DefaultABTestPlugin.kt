/*
 * Answers A/B test lookups from an in-memory map keyed by variable name. Each getter returns the
 * stored value only when its runtime type matches the getter, and otherwise falls back to the
 * inherited default for that type. clear empties the map, so every later lookup falls back.
 */
package com.quadevel.nias.plugin

class DefaultABTestPlugin : AbTestPlugin() {
    private val defaultABKeys = HashMap<String?, Any?>()
    override fun getBoolean(key: String?): Boolean {
        val defaultValue = defaultABKeys[key]
        // A value whose type differs from the getter does not match, so the default is used: an
        // Int 5 read through getLong fails is Long and yields defaultLong().
        return if (defaultValue != null && defaultValue is Boolean) {
            defaultValue
        } else defaultBoolean()
    }

    override fun getDouble(key: String?): Double {
        val defaultValue = defaultABKeys[key]
        return if (defaultValue != null && defaultValue is Double) {
            defaultValue
        } else defaultDouble()
    }

    override fun getInt(key: String?): Int {
        val defaultValue = defaultABKeys[key]
        return if (defaultValue != null && defaultValue is Int) {
            defaultValue
        } else defaultInt()
    }

    override fun getLong(key: String?): Long {
        val defaultValue = defaultABKeys[key]
        return if (defaultValue != null && defaultValue is Long) {
            defaultValue
        } else defaultLong()
    }

    override fun getString(key: String?): String {
        val defaultValue = defaultABKeys[key]
        return if (defaultValue != null && defaultValue is String) {
            defaultValue
        } else defaultString()
    }

    override fun clear() {
        defaultABKeys.clear()
    }
}
