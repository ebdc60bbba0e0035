/*
 * Settings the host passes when it starts the micro-app platform.
 */
package com.quadevel.microplatform

import com.quadevel.androidcommons.action.ActionExecutorProtocol

data class MicroAppConfig(
    val useInAppManifest: Boolean,
    val actionExecutorProtocol: ActionExecutorProtocol,
    val isDebugBuild: Boolean,
    val isDoctorApp: Boolean
)
