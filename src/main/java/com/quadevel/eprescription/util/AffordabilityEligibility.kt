/*
 * Keeps a per-booking eligibility flag and affordability value in memory and persists each
 * booking's state as JSON in SharedPreferences, keyed by booking ID. getState reads through the
 * cache and loads from preferences on a miss; saveEligibility and evict update both stores while
 * holding a lock on the cache map. pruneExpired, run from warmUp on a background thread, deletes
 * entries last updated more than 30 days ago. Blank booking IDs always get a default State and are
 * never persisted.
 */
package com.quadevel.eprescription.util

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.PrescriptionConfig
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

object AffordabilityEligibility {

    const val ERX_AFFORDABILITY_ELIGIBLE = "eligible_experiment"
    const val WTP_FLAG_PROTECTED = "protected"

    private const val PREFS_NAME = "erx_affordability_session"
    /**
     * 30 days, which is 2,592,000,000 ms.
     */
    private val RETENTION_MS = TimeUnit.DAYS.toMillis(30)

    /**
     * When non-null, used instead of the preferences obtained from the config context.
     */
    private var preferencesOverride: SharedPreferences? = null

    private val gson = Gson()
    private val cache = ConcurrentHashMap<String, State>()

    data class State(
        @SerializedName("eligible") val eligible: Boolean = false,
        @SerializedName("erxAffordability") val erxAffordability: String? = null,
        @SerializedName("updatedAt") val updatedAt: Long = 0L
    )

    @JvmStatic
    fun getState(bookingId: String?): State {
        // The default state for a blank ID is returned without being cached.
        if (bookingId.isNullOrBlank()) return State()
        cache[bookingId]?.let { return it }
        val loaded = loadState(bookingId)
        // putIfAbsent lets concurrent loaders of the same ID settle on whichever state was stored
        // first.
        val existing = cache.putIfAbsent(bookingId, loaded)
        return existing ?: loaded
    }

    private fun loadState(bookingId: String): State {
        return try {
            val prefs = getPreferences()
            val json = prefs?.getString(bookingId, null)
            // A missing key or JSON that parses to null both give a default State; parse
            // exceptions are caught below.
            if (json != null) gson.fromJson(json, State::class.java) ?: State()
            else State()
        } catch (e: Exception) {
            Timber.e("[Affordability] read failure for $bookingId — ${e.message}; starting fresh")
            State()
        }
    }

    private fun getPreferences(): SharedPreferences? =
        preferencesOverride
            ?: PrescriptionConfig.getInstance().context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun isEligible(bookingId: String?): Boolean = getState(bookingId).eligible

    @JvmStatic
    fun getErxAffordability(bookingId: String?): String? = getState(bookingId).erxAffordability

    @JvmStatic
    fun saveEligibility(bookingId: String?, erxFlag: String?) {
        // Matching is exact and case-sensitive: "eligible_experiment" sets eligible true;
        // "protected" stores eligible false with erxAffordability "protected"; a blank or null
        // flag stores null.
        val eligible = erxFlag == ERX_AFFORDABILITY_ELIGIBLE
        val affordability = erxFlag?.takeIf { it.isNotBlank() }
        if (bookingId.isNullOrBlank()) return
        // The lock orders this read-modify-write with evict and pruneExpired; getState itself
        // takes no lock.
        synchronized(cache) {
            val updated = getState(bookingId)
                .copy(eligible = eligible, erxAffordability = affordability)
                .copy(updatedAt = System.currentTimeMillis())
            cache[bookingId] = updated
            getPreferences()?.edit { putString(bookingId, gson.toJson(updated)) }
        }
    }

    @JvmStatic
    fun evict(bookingId: String?) {
        if (bookingId.isNullOrBlank()) return
        synchronized(cache) {
            getPreferences()?.edit { remove(bookingId) }
            cache.remove(bookingId)
        }
    }

    /**
     * Deletes entries whose updatedAt is older than RETENTION_MS.
     * @param now current timestamp (ms).
     */
    @VisibleForTesting
    fun pruneExpired(now: Long) {
        val prefs = getPreferences() ?: return
        // Example: now at 40 days in ms gives a cutoff at day 10, so an entry updated at day 5 is
        // deleted; entries that fail to parse or are not strings count as 0 and are deleted too.
        val cutoff = now - RETENTION_MS
        synchronized(cache) {
            val expired = prefs.all.filter { (_, value) ->
                runCatching { gson.fromJson(value as? String, State::class.java)?.updatedAt ?: 0L }.getOrDefault(0L) < cutoff
            }.keys
            if (expired.isEmpty()) return
            prefs.edit { expired.forEach { remove(it) } }
            expired.forEach { cache.remove(it) }
        }
    }

    /**
     * Starts warm-up on a background thread.
     */
    @JvmStatic
    fun warmUp() {
        // A daemon thread does not keep the process alive, and its failures are only logged.
        thread(name = "erx-affordability-warmup", isDaemon = true) {
            try {
                pruneExpired(System.currentTimeMillis())
                // Cache is per-bookingId and populated lazily on first getState() call.
            } catch (t: Throwable) {
                Timber.w(t, "AffordabilityEligibility warm-up failed")
            }
        }
    }
}
