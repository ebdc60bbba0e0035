/*
 * Keeps one process-wide configuration object. initialize must run exactly once before
 * getInstance, and getInstance throws until then. After that, callers set the HTTP client, base
 * URL and delegates on the shared instance. Reading either delegate before its setter has run
 * throws IllegalStateException.
 */
package com.quadevel.location

import android.content.Context

import okhttp3.OkHttpClient

class HDLocationConfig(context: Context) {
    private var validateLocationDelegateOrNull: IValidateLocationDelegate? = null
    private var addressBookDelegateOrNull: IAddressBookDelegate? = null

    var baseUrl: String? = null
    var httpClient: OkHttpClient? = null
        /**
         * Only setOkHttpClient can write this, so outside code cannot reset the client to null.
         */
        private set
    /**
     * Fixed at true for every instance; nothing in this class can change it.
     */
    val useAddressBook: Boolean = true

    /**
     * checkNotNull throws IllegalStateException with this message while
     * setValidateLocationDelegate has not been called.
     */
    val validateLocationDelegate: IValidateLocationDelegate
        get() = checkNotNull(validateLocationDelegateOrNull) {
            "Validate LocationDelegate can't be null"
        }

    val addressBookDelegate: IAddressBookDelegate
        get() = checkNotNull(addressBookDelegateOrNull) {
            "IAddressBookDelegate can't be null"
        }

    fun setOkHttpClient(httpClient: OkHttpClient) {
        this.httpClient = httpClient
    }

    fun setValidateLocationDelegate(delegate: IValidateLocationDelegate) {
        validateLocationDelegateOrNull = delegate
    }

    fun setAddressBookDelegate(delegate: IAddressBookDelegate) {
        addressBookDelegateOrNull = delegate
    }

    companion object {
        private var instance: HDLocationConfig? = null
        fun getInstance(): HDLocationConfig {
            return instance
                ?: throw IllegalStateException("HDLocationConfig must be initialize")
        }

        private fun setInstance(config: HDLocationConfig) {
            instance = config
        }

        fun initialize(context: Context) {
            // A second call throws here and keeps the first instance.
            check(instance == null) { "Extra call to initialize HDLocationConfig class" }
            val config = HDLocationConfig(context)
            setInstance(config)
        }
    }
}
