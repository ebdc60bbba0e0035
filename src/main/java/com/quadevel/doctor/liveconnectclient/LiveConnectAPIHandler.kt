/*
 * Builds, connects and tears down one live connect MQTT client, and keeps in shared preferences a
 * flag saying whether the default channels were subscribed. Callers get the shared handler from
 * getOrCreate, then call buildAndConnectIfNeeded, directly or through handleEvent, with an id
 * naming what triggered the build. A client is built only when there is an access token, the
 * feature flags enable live connect and a network is available. The built client is held in api
 * and exposed through liveConnectAPI. destroy releases the client but leaves the preference flag
 * as it was.
 */
package com.quadevel.doctor.liveconnectclient

import android.content.Context
import androidx.annotation.IntDef
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.config.LiveConnectConfiguration
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.util.ConnectivityUtilsWrapper
import com.quadevel.doctor.util.FloresWrapper
import com.quadevel.liveconnect.LiveConnect
import com.quadevel.liveconnect.LiveConnectAPI
import com.quadevel.liveconnect.LiveConnectConfig
import com.quadevel.liveconnect.auth.DefaultCredentialProvider
import com.quadevel.liveconnect.mqtt.config.MqttClientParams
import com.quadevel.liveconnect.mqtt.config.MqttConnectionParams
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * The default arguments let getOrCreate build a handler from quadeVelInfo alone, but the
 * preference default reads DoctorApp's instance, so the app object must already exist.
 */
class LiveConnectAPIHandler constructor(
    private val quadeVelInfo: QuadeVelInfo,
    private val floresWrapper: FloresWrapper = FloresWrapper(),
    private val connectivityUtilsWrapper: ConnectivityUtilsWrapper =
        ConnectivityUtilsWrapper(),
    private val sharedPreferenceUtils:
        SharedPreferenceUtils = SharedPreferenceUtils
        .create(DoctorApp.getInstance().applicationContext)
) {

    private var channelRegistry: ChannelRegistry? = null

    /**
     * Null before the first build and after destroy; buildAndConnectIfNeeded is the only place in
     * this class that sets it.
     */
    private var api: LiveConnectAPI? = null

    /**
     * The connected client. Throws IllegalStateException until a build has run.
     */
    val liveConnectAPI: LiveConnectAPI
        get() = api ?: throw IllegalStateException("live connect is not built")

    /**
     * Read from preferences on each access, and false when the key was never written.
     */
    val isSubscribedToDefaultTopics: Boolean
        get() = isSubscribedToDefaultTopics(sharedPreferenceUtils)

    fun setSubscribedToDefaultTopic(subscribed: Boolean) {
        sharedPreferenceUtils.putBoolean(IS_DEFAULT_TOPIC_SUBSCRIBED, subscribed)
    }

    internal fun handleEvent(eventId: Int, context: Context) {
        buildAndConnectIfNeeded(eventId, context)
    }

    /**
     * Builds the MQTT client (R.string.live_connect_mqtt_url, flores' token as the user name) and
     * connects it, for a signed-in doctor with live connect on in the feature flags and a network.
     * An already connected client is kept.
     */
    fun buildAndConnectIfNeeded(@BuildSource eventId: Int, context: Context) {
        Timber.d("live connect build requested by %d", eventId)
        // A missing precondition returns without touching an existing client. Null feature flags
        // count as disabled, because null != true.
        if (floresWrapper.getAccessToken().isEmpty() ||
            quadeVelInfo.featureFlags?.isLiveConnectEnabled != true ||
            !connectivityUtilsWrapper.isNetworkAvailable(context)
        ) {
            return
        }
        // Only a connected client is kept. One that was built but is not connected falls through
        // and is destroyed before the rebuild, so at most one client is held.
        if (api?.isConnected() == true) return
        destroy()
        // Uses a default configuration when the resolver returns null for this key.
        val configuration = Injection.provideConfigResolver()
            .resolveConfig("live_connect_configuration", LiveConnectConfiguration::class.java)
            ?: LiveConnectConfiguration()
        // Uses the device identifier, then the profile id, then an empty string. A device id "abc"
        // gives client id "doctor-abc", and neither id gives "doctor-".
        val clientId = quadeVelInfo.getDeviceIdentifier() ?: DoctorApp.getDataManager().userInfo.profile?.id ?: ""
        val liveConnect = LiveConnect.config(
            LiveConnectConfig.connectionParams(
                MqttConnectionParams(
                    null, null, configuration.keepAliveTime,
                    configuration.cleanSession, configuration.autoReconnectEnabled
                )
            ).clientConfig(
                MqttClientParams.with(context.applicationContext)
                    .serverUrl(context.getString(R.string.live_connect_mqtt_url))
                    .clientId("doctor-$clientId")
                    .build()
            ).credentialProvider(DefaultCredentialProvider(UseCaseHandler.getInstance()))
                .build()
        ).build().getLiveConnectAPI()
        // api is assigned before connect is called, so liveConnectAPI already returns this client
        // while it connects.
        api = liveConnect
        liveConnect.setMessageHandler(AppMessageHandler)
        liveConnect.setEventListener(LiveConnectEventListener(this))
        liveConnect.connect(null)
    }

    /**
     * Does nothing when no client is held; otherwise it destroys the client and clears api, after
     * which liveConnectAPI throws again.
     */
    fun destroy() {
        api?.destroy()
        api = null
    }

    companion object {

        const val IS_DEFAULT_TOPIC_SUBSCRIBED: String = "is_default_topic_subscribed"

        // Shared handler, created lazily by getOrCreate
        private var INSTANCE: LiveConnectAPIHandler? = null
        fun getInstance(): LiveConnectAPIHandler? {
            return this.INSTANCE
        }
        /**
         * Build source ids passed to buildAndConnectIfNeeded, which logs them to show what
         * requested a build.
         */
        const val APP_CREATE = 0
        const val APP_LAUNCH = 1
        const val DEVICE_CREATE_SERVICE = 2
        const val WAKE_UP_LIVE_CONNECT = 3
        const val ON_DEMAND = 4

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getOrCreate(quadeVelInfo: QuadeVelInfo): LiveConnectAPIHandler {
            // The second check inside the lock stops two racing callers from each creating a
            // handler. Once a handler exists, later quadeVelInfo arguments are ignored.
            if (getInstance() == null) {
                synchronized(this) {
                    setInstance(getInstance() ?: LiveConnectAPIHandler(quadeVelInfo))
                }
            }
            return getInstance() as LiveConnectAPIHandler
        }

        /**
         * Passing null clears the shared handler, so the next getOrCreate creates a new one.
         */
        fun setInstance(handler: LiveConnectAPIHandler?) {
            this.INSTANCE = handler
        }

        internal fun isSubscribedToDefaultTopics(sharedPreferenceUtils: SharedPreferenceUtils): Boolean {
            val isDefaultTopicSubscribed = sharedPreferenceUtils
                .getBooleanOrDefault(IS_DEFAULT_TOPIC_SUBSCRIBED, false)
            Timber.d(" isSubscribedToDefaultTopics %b ", isDefaultTopicSubscribed)
            return isDefaultTopicSubscribed
        }

        /**
         * The source-retained IntDef lets lint check that eventId is one of the five build source
         * constants.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(APP_CREATE, APP_LAUNCH, ON_DEMAND, DEVICE_CREATE_SERVICE, WAKE_UP_LIVE_CONNECT)
        annotation class BuildSource
    }
}
