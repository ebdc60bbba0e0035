/*
 * Reacts to live-connect connection and subscription events. A successful connection subscribes
 * the default topics unless the handler already reports them as subscribed, then registers the bug
 * report and the notification channel. Confirmation for the remote-diagnostic topic sets that
 * subscribed flag and may close the connection again, depending on the connect-on-app-launch
 * setting. Losses are reported to Crashlytics, while failures are only logged. Every dependency
 * except the API handler defaults to an Injection provider, so tests can pass their own.
 */
package com.quadevel.doctor.liveconnectclient

import androidx.annotation.VisibleForTesting
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadevel.doctor.Injection
import com.quadevel.doctor.bugreport.RemoteDiagnosticHandler
import com.quadevel.doctor.data.QuadeVelInfo
import com.quadevel.doctor.notifications.helpers.getLiveConnectNotificationChannel
import com.quadevel.doctor.notifications.liveconnect.NotificationLiveConnectDataSource
import com.quadevel.liveconnect.core.EventCallback
import com.quadevel.liveconnect.core.model.Channel
import com.quadevel.liveconnect.mqtt.model.LiveConnectMqttChannel
import timber.log.Timber

class LiveConnectEventListener(
        private val liveConnectAPIHandler: LiveConnectAPIHandler,
        private val quadeVelInfo: QuadeVelInfo? = Injection.provideQuadeVelInfo(),
        private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance(),
        private val channelRegistry: ChannelRegistry = Injection.provideChannelRegistry(),
        private val remoteDiagnosticHandler: RemoteDiagnosticHandler = Injection.provideRemoteDiagnosticHandler(),
        private val notificationLiveConnectDataSource: NotificationLiveConnectDataSource =
            Injection.provideNotificationConnectDataSource()
        ) :
    EventCallback {
    override fun connectionLost(cause: Throwable?) {
        Timber.d(" connectionLost %s  ", cause?.message)

        // Crashlytics always gets a throwable: the real cause, or a synthetic one when the cause
        // is null.
        if (cause != null) {
            crashlytics.recordException(cause)
        } else {
            crashlytics.recordException(Throwable(" connectionLost for no/null cause"))
        }
    }

    override fun connectionSuccess() {
        Timber.d(" connectionSuccess ")
        crashlytics.recordException(Throwable("connectionSuccess"))
        // The steps run in order inside one try, so an IllegalStateException from the default
        // subscription skips both bug-report registration and the notification subscription.
        try {
            // The flag is set only in onSubscriptionSuccess, so reconnecting after a confirmed
            // subscription does not subscribe the default topics again.
            if (!liveConnectAPIHandler.isSubscribedToDefaultTopics) {
                channelRegistry.subscribeToDefaultTopics()
            }
            remoteDiagnosticHandler.registerBugReport()
            subscribeToNotificationChannel()
        } catch (ex: IllegalStateException) {
            Timber.d("Exception %s ", ex.message)
        }
    }

    /**
     * subscribes for notifications via live connect
     */
    @VisibleForTesting
    internal fun subscribeToNotificationChannel() {
        // A null quadeVelInfo counts as disabled.
        if (quadeVelInfo?.isLiveConnectNotificationsEnabled() == true) {
            var channelName = getLiveConnectNotificationChannel(quadeVelInfo)
            Timber.d("notification liveconnect channel $channelName")
            // An empty channel name from getLiveConnectNotificationChannel means nothing is
            // registered; the case is only logged.
            if (channelName.isNotEmpty()) {
                Timber.d("notification liveconnect register $channelName")
                notificationLiveConnectDataSource.register(channelName)
            } else {
                Timber.d("notification liveconnect subscribeToChannel is Empty")
            }
        } else {
            Timber.d("config notifications via live-connect disabled")
        }
    }

    /**
     * Unlike connectionLost, a failed connection attempt is only logged and nothing is sent to
     * Crashlytics.
     */
    override fun connectionFailed(cause: Throwable?) {
        Timber.d(" connectionFailed  cause %s", cause?.message)
    }

    override fun onSubscriptionSuccess(channel: Channel) {
        val mqttChannel = channel as LiveConnectMqttChannel
        Timber.d(" onSubscriptionSuccess  for channel %s", mqttChannel.topic)
        // Only the remote-diagnostic topic counts here; successes on any other channel are just
        // logged.
        if (mqttChannel.topic == channelRegistry.getRemoteDiagnosticTopic()) {
            liveConnectAPIHandler.setSubscribedToDefaultTopic(true)
            // Disconnecting only after this confirmation lets the default subscription finish even
            // when the app is not meant to stay connected.
            disconnectIfNeeded()
        }
    }

    /**
     * A failed subscription leaves the subscribed flag unset, so the next connectionSuccess
     * subscribes the default topics again.
     */
    override fun onSubscriptionFailed(channel: Channel, cause: Throwable?) {
        Timber.d(" onSubscriptionFailed  for channel %s", (channel as LiveConnectMqttChannel).topic)
    }

    private fun disconnectIfNeeded() {
        val connectOnAppLaunch = quadeVelInfo?.geLiveConnectConnectOnAppLaunch()
        // Only an explicit false disconnects; a null quadeVelInfo or a null setting keeps the
        // connection.
        if (connectOnAppLaunch == false) {
            Timber.d(" disconnecting since connectOnAppLaunch is false")
            try {
                // Errors raised while tearing down the handler are logged and swallowed so the
                // callback returns normally.
                liveConnectAPIHandler.destroy()
            } catch (ex: java.lang.Exception) {
                Timber.d(ex.message)
            }
        }
    }
}
