package com.quadevel.androidcommons.config

/**
 * Reads a typed value of the product configuration by its key.
 */
interface ConfigResolver {
    /**
     * @return the value under configKey as clazz, or null when it is missing or does not parse
     */
    fun <T> resolveConfig(configKey: String, clazz: Class<T>): T?
}
