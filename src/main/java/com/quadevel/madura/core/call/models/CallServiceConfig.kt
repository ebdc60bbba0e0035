package com.quadevel.madura.core.call.models

import com.quadevel.androidcommons.action.ActionExecutorProtocol

/** Class representing the configuration for CallService
 * @property callSdkAppId The id of app in the Call SDK
 * @property callSdkSecureAppId The secure id of app in the Call SDK
 * @property actionExecutorProtocol An implementation of the ActionExecutorProtocol interface that
 * executes call events
 * @property connectionTimeout The call connection timeout
 * @property retryTimeout The call retry timeout
 * */
class CallServiceConfig(
    val callSdkSecureAppId: String?,
    val actionExecutorProtocol: ActionExecutorProtocol?,
    val connectionTimeout: Long?,
    val retryTimeout: Long?,
) {
    /**
     * Only the secondary constructor sets this. The primary constructor leaves it null.
     */
    var callSdkAppId: String? = null
        /**
         * The private setter keeps the value fixed after construction.
         */
        private set

    constructor(
        callSdkAppId: String?,
        callSdkSecureAppId: String?,
        actionExecutorProtocol: ActionExecutorProtocol?,
        connectionTimeout: Long?,
        retryTimeout: Long?
    ) : this(
        callSdkSecureAppId,
        actionExecutorProtocol,
        connectionTimeout,
        retryTimeout
    ) {
        this.callSdkAppId = callSdkAppId
    }
}
