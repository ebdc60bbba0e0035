/*
 * Runs one of two callbacks depending on the module's login state; only the logged-out path logs
 * the check, after its callback runs.
 */
package com.quadevel.flores.utils

import com.quadevel.flores.FloresModule
import com.quadevel.flores.analytics.FloresTransporterLogger

internal fun runWhenLoggedIn(
    floresModule: FloresModule,
    actionWhenLoggedIn: () -> Unit,
    actionWhenLoggedOut: () -> Unit
) {
    if (floresModule.isLoggedIn()) {
        actionWhenLoggedIn()
    } else {
        actionWhenLoggedOut()
        FloresTransporterLogger.logLoginCheck(false)
    }
}
