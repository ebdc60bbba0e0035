/*
 * Starts Koin for the given application, turning on Android logging, using the application as the
 * Android context and loading properties from Android files.
 */
package com.quadevel.doctor.prodconfig

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger

fun startKoin(application: Application) {
    org.koin.core.context.startKoin {
        androidLogger()
        androidContext(application)
        androidFileProperties()
    }
}
