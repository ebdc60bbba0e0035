/*
 * Declares the fetchers that produce a MicroAppContext for natively launched micro apps. Each
 * takes a callback alongside its return value; the shown implementation always returns null and
 * delivers the context only through the callback.
 */
package com.quadevel.microplatform.runtime

import com.google.gson.Gson

interface NativeDeeplinkContextProvider {
    suspend fun fetchDigitalClinicConfig(
        gson: Gson,
        appId: String,
        callback: (MicroAppContext) -> Unit
    ): MicroAppContext?

    suspend fun fetchWeightLogConfig(callback: (MicroAppContext) -> Unit): MicroAppContext?

    suspend fun fetchFormModuleConfig(callback: (MicroAppContext) -> Unit): MicroAppContext?

    suspend fun fetchDoctorPlatformLearn(callback: (MicroAppContext) -> Unit): MicroAppContext?

    suspend fun fetchDoctorPlatformPoints(callback: (MicroAppContext) -> Unit): MicroAppContext?

    suspend fun fetchDoctorPlatformEarn(callback: (MicroAppContext) -> Unit): MicroAppContext?
}
