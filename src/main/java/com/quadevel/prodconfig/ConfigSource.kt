package com.quadevel.prodconfig

/**
 * One layer of the product config: answers the value of a key, read as the given type.
 */
interface ConfigSource {
    fun <T> getValue(key: String, type: Class<T>): T
}
