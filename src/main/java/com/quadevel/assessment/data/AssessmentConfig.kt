package com.quadevel.assessment.data

import android.app.Application
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.assessment.AssessmentConfiguration
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient

/**
 * AssessmentConfig is singleton class which hold the shared resources of the assessment module.
 */
internal class AssessmentConfig {
    companion object {
        /**
         * Stays null until assigned, so every caller of getInstance must handle a null result.
         */
        private var instance: AssessmentConfig? = null
        private val TAG = AssessmentConfig::class.java.simpleName

        /**
         * Returns the current AssessmentConfig instance
         */
        fun getInstance(): AssessmentConfig? {
            return instance
        }
    }

    private var applicationContext: Application? = null
    private var _configResolver: ConfigResolver? = null
    private var isDebug = false
    private var baseUrl: String? = null
    private var userAgent: String? = null
    private var sharedPreferenceUtils: SharedPreferenceUtils? = null
    private var httpClient: OkHttpClient.Builder? = null
    private var actionExecutorProtocolImpl: ActionExecutorProtocol? = null
    private var applicationIdentifier: String? = null
    /**
     * Held weakly so this config never keeps a callback such as an Activity alive; get() returns
     * null once it is collected.
     */
    private var _formModuleCallback: WeakReference<FormModuleCallback>? = null

    /**
     * Application context
     */
    fun getApplicationContext(): Application? {
        return applicationContext
    }

    /**
     * Config resolver instance
     */
    fun getConfigResolver(): ConfigResolver? {
        return _configResolver
    }

    /**
     * Returns debug status
     */
    fun isDebug(): Boolean {
        return isDebug
    }

    /**
     * Returns base url
     */
    fun getBaseUrl(): String? {
        return baseUrl
    }

    /**
     * Returns shared prefrence config
     */
    fun getSharedPreferenceUtils(): SharedPreferenceUtils? {
        return sharedPreferenceUtils
    }

    /**
     * Returns assessment configuration
     */
    fun getAssessmentConfiguration(): AssessmentConfiguration? {
        // Resolved on every call rather than cached; null when no resolver is set.
        return getConfigResolver()?.resolveConfig(
            "assessment_configuration",
            AssessmentConfiguration::class.java
        )
    }

    /**
     * Returns http client
     */
    fun getHttpClient(): OkHttpClient.Builder? {
        return httpClient
    }

    /**
     * Returns ActionExecutorProtocol for handling action of assessment module
     */
    fun getActionExecutorProtocol(): ActionExecutorProtocol? {
        return actionExecutorProtocolImpl
    }

    /**
     * Returns ApplicationIdentifier from shared prefrence
     */
    fun getApplicationIdentifier(): String? {
        // Read from shared preferences on each call, not from the applicationIdentifier field;
        // null when no preferences are set.
        return sharedPreferenceUtils?.getStringOrDefault("application_identifier", null)
    }

    /**
     * Returns DeviceIdentifier from shared prefrence
     */
    fun getDeviceIdentifier(): String? {
        return sharedPreferenceUtils?.getStringOrDefault("device_identifier", null)
    }

    /**
     * Returns user agent
     */
    fun getUserAgent(): String? {
        return userAgent
    }

    /**
     * Returns FormModuleCallback
     */
    fun getFormModuleCallback(): FormModuleCallback? {
        return _formModuleCallback?.get()
    }

    /**
     * Set FormModuleCallback
     */
    fun setFormModuleCallback(formModuleCallback: FormModuleCallback?) {
        // Passing null clears the callback instead of wrapping null in a WeakReference.
        _formModuleCallback =
            if (formModuleCallback != null) WeakReference(formModuleCallback) else null
    }
}
