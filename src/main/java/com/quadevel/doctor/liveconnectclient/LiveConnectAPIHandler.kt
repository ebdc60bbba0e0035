package com.quadevel.doctor.liveconnectclient

import android.content.Context
import androidx.annotation.IntDef
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.util.ConnectivityUtilsWrapper
import com.quadevel.doctor.util.FloresWrapper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * Default arguments are evaluated on each construction, so omitting sharedPreferenceUtils requires
 * DoctorApp.getInstance() to be ready.
 */
internal class LiveConnectAPIHandler constructor(
    private val quadeVelInfo: QuadeVelInfo,
    private val floresWrapper: FloresWrapper = FloresWrapper(),
    private val connectivityUtilsWrapper: ConnectivityUtilsWrapper =
        ConnectivityUtilsWrapper(),
    private val sharedPreferenceUtils:
        SharedPreferenceUtils = SharedPreferenceUtils
        .getInstance(DoctorApp.getInstance().applicationContext)
) {

    private var channelRegistry: ChannelRegistry? = null

    internal fun handleEvent(eventId: Int, context: Context) {
    }

    companion object {

        const val IS_DEFAULT_TOPIC_SUBSCRIBED: String = "is_default_topic_subscribed"

        // Shared handler, created lazily by getOrCreate
        private var INSTANCE: LiveConnectAPIHandler? = null
        fun getInstance2(): LiveConnectAPIHandler? {
            return this.INSTANCE
        }
        const val APP_CREATE = 0
        const val APP_LAUNCH = 1
        const val DEVICE_CREATE_SERVICE = 2
        const val WAKE_UP_LIVE_CONNECT = 3
        const val ON_DEMAND = 4

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getOrCreate(quadeVelInfo: QuadeVelInfo): LiveConnectAPIHandler {
            // The unlocked check skips synchronizing once the handler exists.
            if (getInstance2() == null) {
                synchronized(this) {
                    // Re-checked inside the lock so a handler set by another thread between the
                    // check and the lock is kept, not replaced.
                    setInstance(getInstance2() ?: LiveConnectAPIHandler(quadeVelInfo))
                }
            }
            return getInstance2() as LiveConnectAPIHandler
        }

        /**
         * Overwrites the shared handler; passing null makes the next getOrCreate build a new one.
         */
        fun setInstance(handler: LiveConnectAPIHandler?) {
            this.INSTANCE = handler
        }

        internal fun isSubscribedToDefaultTopics(sharedPreferenceUtils: SharedPreferenceUtils): Boolean {
            // Returns false when the key has never been written.
            val isDefaultTopicSubscribed = sharedPreferenceUtils
                .getBooleanOrDefault(IS_DEFAULT_TOPIC_SUBSCRIBED, false)
            Timber.d(" isSubscribedToDefaultTopics %b ", isDefaultTopicSubscribed)
            return isDefaultTopicSubscribed
        }

        /**
         * SOURCE retention: the IntDef is checked by lint at compile time and is absent at
         * runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(APP_CREATE, APP_LAUNCH, ON_DEMAND, DEVICE_CREATE_SERVICE, WAKE_UP_LIVE_CONNECT)
        annotation class BuildSource
    }
}
