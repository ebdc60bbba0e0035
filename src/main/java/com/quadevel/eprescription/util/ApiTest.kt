package com.quadevel.eprescription.util

import android.app.Application

/**
 * Hook that ConsultHistoryViewModel calls before each history fetch, for API tests to prepare the
 * application; the app itself has nothing to set up here.
 */
fun setupApiTest(application: Application) {
}
