package com.quadevel.madura.core.call.protocols

import android.content.Context
import com.quadevel.madura.core.call.models.CallServiceConfig

/**
 * Entry point of a call SDK: configured once, then bound to get the [CallService] of a call.
 */
interface CallServiceProtocol {
    fun init(context: Context, callServiceConfig: CallServiceConfig)

    fun bindService(context: Context, connectionCallback: ConnectionCallback)

    fun unbindService(context: Context, connectionCallback: ConnectionCallback)

    fun logout()
}
