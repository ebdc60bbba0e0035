package com.quadevel.microplatform

import android.content.Context
import com.google.gson.GsonBuilder
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.androidcommons.network.LocalisedTextDeserializer
import com.quadevel.microplatform.packagemanager.data.MicroAppPackageManagerImpl
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.HashMap

/**
 * Public APIs exposed to the host application
 */
object MicroAppPlatform {

    const val PLATFORM_VERSION = "1.3.0"
    const val PLATFORM_BRIDGE_VERSION = "1.3.0"
    private const val IN_APP_MANIFESTS = "micro_app_manifests.json"

    private lateinit var microAppPlatformInternal: MicroAppPlatformInternal

    private lateinit var microAppConfig: MicroAppConfig

    internal lateinit var applicationContext: Context

    val context: Context
        get() = applicationContext

    val actionExecutorProtocol: ActionExecutorProtocol
        get() = microAppConfig.actionExecutorProtocol

    /**
     * The host app's action executor, through which micro-app ops are handed to the app.
     */
    val config: ActionExecutorProtocol
        get() = microAppConfig.actionExecutorProtocol

    fun isDebugBuild(): Boolean = microAppConfig.isDebugBuild

    fun isDoctorApp(): Boolean = microAppConfig.isDoctorApp

    /**
     * Must run before any other member is used; reading an unset lateinit property throws
     * UninitializedPropertyAccessException. Calling it again replaces the config and builds a new
     * internal platform.
     */
    fun initialize(config: MicroAppConfig, context: Context) {
        this.microAppConfig = config
        microAppPlatformInternal = MicroAppPlatformInternal(
            packageManager = Injection.providePackageManager(context)
        )
        // Kept exactly as passed; it is not replaced with context.applicationContext.
        applicationContext = context
        // The micro apps the host app ships with are installed from its in-app manifests, on the IO
        // dispatcher while the start waits, so they are launchable once the platform is up.
        if (config.useInAppManifest) {
            val packageManager = Injection.providePackageManager(context) as MicroAppPackageManagerImpl
            runBlocking(Dispatchers.IO) { packageManager.installAppsFromManifest(readInAppManifests(context)) }
        }
    }

    /**
     * The manifests in the host app's assets (a JSON array in [IN_APP_MANIFESTS], in the form the
     * manifest source serves them).
     */
    private fun readInAppManifests(context: Context): List<MicroAppManifest> {
        val gson = GsonBuilder().registerTypeAdapter(LocalisedText::class.java, LocalisedTextDeserializer()).create()
        return context.assets.open(IN_APP_MANIFESTS).reader().use {
            gson.fromJson(it, Array<MicroAppManifest>::class.java).toList()
        }
    }

    /**
     * Returns [MicroAppInfo] for all available micro applications
     */
    suspend fun getMicroAppList(): List<MicroAppInfo> {
        return microAppPlatformInternal.getMicroAppList()
    }

    /**
     * Launches the micro app with the given [appId] in its host activity
     */
    fun launchMicroApp(context: Context, appId: String, launchParams: HashMap<String, String>) {
        microAppPlatformInternal.launchMicroApp(context, appId, launchParams)
    }

    /**
     * Handles Notification Message
     */
    fun handleNotificationMessage(
        messageData: Map<String, String?>,
        pnType: String?,
        notificationId: String?
    ): Boolean {
        return microAppPlatformInternal.handleNotificationMessage(
            messageData,
            pnType,
            notificationId
        )
    }

    fun setSource(source: String){
        // Relies on MicroAppPlatform.context, so initialize must have run first.
        microAppPlatformInternal.saveSource(source)
    }

}
