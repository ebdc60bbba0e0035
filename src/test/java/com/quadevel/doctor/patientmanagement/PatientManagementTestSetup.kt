package com.quadevel.doctor.patientmanagement

import android.os.Looper
import com.quadevel.androidcommons.utils.CommonUtils
import org.robolectric.Shadows.shadowOf
import quadevel.patientmanagement.PatientManagementInternal
import quadevel.patientmanagement.data.ProfileDataRepository
import quadevel.patientmanagement.data.network.PMMPatientService
import quadevel.patientmanagement.data.network.PMMProfileService
import quadevel.patientmanagement.data.source.PatientDataRepository
import quadevel.patientmanagement.data.source.local.ProfileLocalDataSource
import quadevel.patientmanagement.data.source.remote.PatientRemoteDataSource
import quadevel.patientmanagement.data.source.remote.ProfileRemoteDataSource

/**
 * patientmanagement as DoctorApp configures it at its start (PMMConfig: the app's base URL, client,
 * config resolver and action executor): the module's process-wide repositories and services, which
 * a device's process makes once, are made afresh for each test's Application.
 */
internal fun freshPatientManagement() {
    listOf(
        ProfileDataRepository::class.java to "INSTANCE",
        ProfileRemoteDataSource::class.java to "INSTANCE",
        ProfileLocalDataSource::class.java to "INSTANCE",
        PMMProfileService::class.java to "profileService",
        PMMPatientService::class.java to "instance",
        PatientDataRepository::class.java to "sPatientDataRepository",
        PatientRemoteDataSource::class.java to "instance",
        PatientManagementInternal::class.java to "instance",
    ).forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
    // The double-tap guard remembers the last tap time of the process.
    CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(CommonUtils, 0L)
}

/** Lets the main looper run until [done] holds: use cases and Retrofit answer on their own threads. */
internal fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    check(done()) { "not done within 10 s" }
}
