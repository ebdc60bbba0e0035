/*
 * onStart launches a loop that polls and then waits the configured interval, until onStop cancels
 * it. Each poll fetches the first page of NEW consultations and removes registry entries whose id
 * is missing from that page. It then upserts one entry per returned request, using the configured
 * request timeout. A poll is skipped when there is no access token or when the banner feature flag
 * is off.
 */
package com.quadevel.doctor.online.newconsultations.data

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestUiModel
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.flores.Flores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * While the app is in the foreground (it observes the process lifecycle), polls the doctor's new
 * consultation requests and keeps [WaitingRequestRegistry] (the waiting-request banner) in step
 * with them: new requests are added, answered or expired ones removed.
 */
object WaitingRequestPoller : DefaultLifecycleObserver {

    private const val PER_PAGE = 20

    internal var job: Job? = null

    override fun onStart(owner: LifecycleOwner) {
        // Cancels a loop that may still be running, so a repeated onStart does not leave two loops
        // polling.
        job?.cancel()
        job = owner.lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                poll()
                // The interval is read again each round, so a config change takes effect after the
                // current wait.
                delay(DoctorApp.getDataManager().quadeVelInfo.getNewConsultationRequestInterval().default)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        job?.cancel()
        job = null
    }

    internal fun poll() {
        if (Flores.getAccessToken().isEmpty()) return
        val quadeVelInfo = DoctorApp.getDataManager().quadeVelInfo
        if (!quadeVelInfo.getWaitingRequestBannerConfig().isFeatureFlag) return
        try {
            val response = GiliService.service.searchConsultations(
                GiliService.ConsultationStatus.NEW, PER_PAGE, 1,
                GiliService.SortConsultation.ASC, quadeVelInfo.getConsultationTypes().joinToString(","), ""
            ).execute()
            // A null body returns early and leaves the registry as it is. An empty result list
            // instead removes every entry, because the id set is then empty.
            val results = response.body()?.result ?: return
            // Only one page of 20 is fetched, so a request beyond that page counts as gone and is
            // removed from the banner.
            val ids = results.mapNotNull { it.consultationId }.toSet()
            WaitingRequestRegistry.waitingRequests.value
                .filter { it.consultationId !in ids }
                .forEach { WaitingRequestRegistry.removeRequest(it.consultationId) }
            val timeoutSeconds = quadeVelInfo.consultationRequestTimeout
            results.forEach { result ->
                val consultationId = result.consultationId ?: return@forEach
                WaitingRequestRegistry.upsert(
                    WaitingRequestUiModel(consultationId, result.customerName.orEmpty(), result.updatedAt, timeoutSeconds)
                )
            }
        } catch (e: Exception) {
            // Any exception, including network failures from execute(), is logged, and the loop
            // keeps polling.
            Timber.e(e, "WaitingRequestPoller: poll failed")
        }
    }
}
