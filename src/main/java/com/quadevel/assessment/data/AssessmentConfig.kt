package com.quadevel.assessment.data

import android.app.Application
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.assessment.AssessmentConfiguration
import com.quadevel.assessment.assessmententity.AssessmentDatabaseHelper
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

        /**
         * Creates the module's config from what the host app supplies at start-up and opens the
         * module's database. Calling it again replaces the config.
         */
        fun initialize(
            application: Application,
            configResolver: ConfigResolver?,
            isDebug: Boolean,
            baseUrl: String?,
            userAgent: String?,
            sharedPreferenceUtils: SharedPreferenceUtils?,
            httpClient: OkHttpClient.Builder?,
            actionExecutorProtocol: ActionExecutorProtocol?,
        ): AssessmentConfig {
            val config = AssessmentConfig()
            config.applicationContext = application
            config._configResolver = configResolver
            config.isDebug = isDebug
            config.baseUrl = baseUrl
            config.userAgent = userAgent
            config.sharedPreferenceUtils = sharedPreferenceUtils
            config.httpClient = httpClient
            config.actionExecutorProtocolImpl = actionExecutorProtocol
            instance = config
            AssessmentDatabaseHelper.initialize(application)
            return config
        }
    }

    /**
     * Application context
     */
    var applicationContext: Application? = null
        private set
    private var _configResolver: ConfigResolver? = null
    private var isDebug = false

    /**
     * Returns base url
     */
    var baseUrl: String? = null
        private set

    /**
     * Returns user agent
     */
    var userAgent: String? = null
        private set

    /**
     * Returns shared prefrence config
     */
    var sharedPreferenceUtils: SharedPreferenceUtils? = null
        private set

    /**
     * Returns http client
     */
    var httpClient: OkHttpClient.Builder? = null
        private set
    private var actionExecutorProtocolImpl: ActionExecutorProtocol? = null
    /**
     * Held weakly so this config never keeps a callback such as an Activity alive; get() returns
     * null once it is collected.
     */
    private var _formModuleCallback: WeakReference<FormModuleCallback>? = null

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
     * Returns assessment configuration
     */
    val assessmentConfiguration: AssessmentConfiguration?
        // Resolved on every call rather than cached; null when no resolver is set.
        get() = getConfigResolver()?.resolveConfig(
            "assessment_configuration",
            AssessmentConfiguration::class.java
        )

    /**
     * Returns ActionExecutorProtocol for handling action of assessment module
     */
    fun getActionExecutorProtocol(): ActionExecutorProtocol? {
        return actionExecutorProtocolImpl
    }

    /**
     * Returns ApplicationIdentifier from shared prefrence
     */
    val applicationIdentifier: String?
        // Read from shared preferences on each call; null when no preferences are set.
        get() = sharedPreferenceUtils?.getStringOrDefault("application_identifier", null)

    /**
     * Returns DeviceIdentifier from shared prefrence
     */
    val deviceIdentifier: String?
        get() = sharedPreferenceUtils?.getStringOrDefault("device_identifier", null)

    /**
     * Returns FormModuleCallback
     */
    val formModuleCallback: FormModuleCallback?
        get() = _formModuleCallback?.get()

    /**
     * Set FormModuleCallback
     */
    fun setFormModuleCallback(formModuleCallback: FormModuleCallback?) {
        // Passing null clears the callback instead of wrapping null in a WeakReference.
        _formModuleCallback =
            if (formModuleCallback != null) WeakReference(formModuleCallback) else null
    }
}
