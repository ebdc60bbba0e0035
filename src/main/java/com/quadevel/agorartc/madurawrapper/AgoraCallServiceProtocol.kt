/*
 * Sets up the call module and manages bindings to AGService. init stores the config in AgoraConfig
 * and initializes AvCallAckUtils with the application context. Each bindService call creates an
 * AGServiceConnection for the given ConnectionCallback, remembers it in a map and binds with
 * BIND_AUTO_CREATE. When the system connects, the binder is cast to AGService.LocalBinder, and the
 * service it returns is wrapped in AgoraCallService for the callback. unbindService looks up the
 * remembered connection by callback, so unbinding needs the same callback object that was used to
 * bind.
 */
package com.quadevel.agorartc.madurawrapper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.quadevel.agorartc.avcall.AvCallAckUtils
import com.quadevel.agorartc.avcall.agora.service.AGService
import com.quadevel.agorartc.avcall.config.AgoraConfig
import com.quadevel.madura.core.call.models.CallServiceConfig
import com.quadevel.madura.core.call.protocols.CallServiceProtocol
import com.quadevel.madura.core.call.protocols.ConnectionCallback
import timber.log.Timber

class AgoraCallServiceProtocol : CallServiceProtocol {

    private var callServiceConfig: CallServiceConfig? = null
    private val callbackConnectionMap = HashMap<ConnectionCallback, ServiceConnection>()

    override fun init(context: Context, callServiceConfig: CallServiceConfig) {
        Timber.d(" init")
        this.callServiceConfig = callServiceConfig
        AgoraConfig.init(context, callServiceConfig)
        // AvCallAckUtils gets the application context, not the caller's context.
        AvCallAckUtils.init(context.applicationContext)
    }

    override fun bindService(context: Context, connectionCallback: ConnectionCallback) {
        Timber.d(" bindService ")
        val serviceConnection = AGServiceConnection(connectionCallback)
        // Binding with the same callback again replaces its map entry, so only the latest
        // connection can be unbound through that callback.
        callbackConnectionMap[connectionCallback] = serviceConnection
        val intent = Intent(context, AGService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun unbindService(context: Context, connectionCallback: ConnectionCallback) {
        Timber.d(" unbindService ")
        val connectionToRemove = callbackConnectionMap[connectionCallback]
        // An unknown or already unbound callback leads to no action.
        if (connectionToRemove != null) {
            context.unbindService(connectionToRemove)
            callbackConnectionMap.remove(connectionCallback)
        }
    }

    override fun logout() {
        Timber.d("logout")
        // Only the shared AvCallAckUtils instance is cleared. Bindings and AgoraConfig stay as
        // they are.
        AvCallAckUtils.getInstance().clear()
    }

    class AGServiceConnection(private val connectionCallback: ConnectionCallback) : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
            Timber.d(" onServiceConnected name %s ", name)
            // A null binder is reported as onServiceConnectionFailed instead of a connection.
            if (iBinder != null) {
                // The cast succeeds only when the binder is AGService.LocalBinder, as it is when
                // AGService runs in this process.
                val binder = iBinder as AGService.LocalBinder
                val service = binder.getService()
                connectionCallback.onServiceConnected(AgoraCallService(service))
            } else connectionCallback.onServiceConnectionFailed()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Timber.d(" onServiceDisconnected name %s ", name)
            // The map entry for this connection stays until unbindService is called.
            connectionCallback.onServiceDisconnected()
        }
    }
}
