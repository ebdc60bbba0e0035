package com.quadevel.doctor.util

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.quadevel.androidcommons.config.ConfigResolver
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.minSdk.MinSdkUnsupportedActivity
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.network.model.Profile
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.h4ccommons.filters.domain.Filter
import com.quadevel.h4ccommons.filters.domain.FilterUtils
import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DoctorUtils {

    /**
     * Used to bring the compatibility check back to the main thread after a background wait.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single worker, so concurrent checkMinSdk calls wait one after another rather than in
     * parallel.
     */
    private val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    // Overridable providers for the config resolver and the data manager.
    private var configResolverProvider: () -> ConfigResolver = { defaultConfigResolver() }
    /**
     * Read on every call, so a replaced provider takes effect immediately.
     */
    private var dataManagerProvider: () -> DataManager = { defaultDataManager() }

    private fun defaultConfigResolver(): ConfigResolver =
        Injection.provideConfigResolver()

    private fun defaultDataManager(): DataManager =
        DoctorApp.getDataManager()

    private fun checkVersionCompatibility(context: Context) {
        // Any exception while reading the config or starting the activity is logged and swallowed,
        // so callers never see it.
        try {
            val info = dataManagerProvider().quadeVelInfo
            val minAndroidSupportConfig = info.getMinAndroidSupportConfig()
            val minSdk = minAndroidSupportConfig.minSdk
            // Only acts when a minimum is configured and the device is below it; a null minSdk
            // skips the check.
            if (minSdk != null && Build.VERSION.SDK_INT < minSdk.toInt()) {
                // English vs localized text follows the app language; a missing title or message
                // is passed on as null.
                val title = if (LangUtil.isEnglishVersion(context)) {
                    minAndroidSupportConfig.title?.english
                } else {
                    minAndroidSupportConfig.title?.localized
                }
                val message = if (LangUtil.isEnglishVersion(context)) {
                    minAndroidSupportConfig.message?.english
                } else {
                    minAndroidSupportConfig.message?.localized
                }
                context.startActivity(
                    MinSdkUnsupportedActivity.createIntent(
                        context,
                        title,
                        message,
                        minAndroidSupportConfig.playStoreUrl,
                        minAndroidSupportConfig.appStoreUrl
                    )
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Error performing version compatibility check")
        }
    }

    @JvmStatic
    fun setSpecialityText(
        doctorSpeciality: TextView,
        specialities: List<Profile.DoctorProfileSections.Speciality>?
    ) {
        // Falls back to the stored user's specialities only when the argument is null; an empty
        // list from the caller hides the view.
        val specialityList: List<Profile.DoctorProfileSections.Speciality>? = specialities
            ?: dataManagerProvider().userInfo.specialities

        if (specialityList != null && specialityList.isNotEmpty()) {
            // Only the first speciality is shown, as "name title"; a null part becomes an empty
            // string, leaving a stray space.
            val speciality = specialityList[0].title ?: ""
            val specialityName = specialityList[0].name ?: ""
            doctorSpeciality.visibility = View.VISIBLE
            doctorSpeciality.text = "$specialityName $speciality"
        } else {
            doctorSpeciality.visibility = View.GONE
        }
    }

    // Full compatibility check path — runs on a background thread so the main thread
    // is never blocked while it waits for the DataManager to finish loading. The actual
    // version-compatibility check is re-dispatched onto the main thread because it may
    // call startActivity(), which must be on the main thread.
    private fun runCompatibilityCheck(context: Context) {
        waitForDataManager()
        mainHandler.post { checkCompatibilityOnMain(context) }
    }

    private fun checkCompatibilityOnMain(context: Context) {
        checkVersionCompatibility(context)
    }

    private fun waitForDataManager() {
        var totalSlept = 0L
        // Polls every 50 ms for at most 10000 ms, about 200 checks; after the cap the check is
        // still posted with whatever data is loaded.
        while (!dataManagerProvider().isLoaded() && totalSlept < 10000) {
            try {
                Thread.sleep(50)
                totalSlept += 50
            } catch (e: InterruptedException) {
                Timber.w(e, "Sleep interrupted")
                // Restore the interruption flag so the caller's executor can act on it.
                Thread.currentThread().interrupt()
                // After an interrupt the wait ends early and the check is still posted.
                break
            }
        }
    }

    fun getFilterOptionNames(): List<String>? {
        // Null when the config or its consultation filters are absent.
        val filters = getDigitalClinicFilter() ?: return null
        val filterOptions = filters.filterOptions
        return filterOptions.map { it.optionValue }
    }

    fun getDigitalClinicFilter(): Filter? {
        val digitalClinicConfig = configResolverProvider()
            .resolveConfig("digital_clinic_configuration", DigitalClinicConfig::class.java)
        val filters = digitalClinicConfig?.consultationFilters?.let { FilterUtils.buildFilters(it) }
        // Only the first built filter is returned.
        return filters?.get(0)
    }

    /**
     * Checks the minimum supported SDK from the configuration. When the DataManager is
     * already loaded the check runs immediately; otherwise a background thread waits for
     * it to load and then runs the check on the main thread.
     */
    fun checkMinSdk(context: Context) {
        // When already loaded, the check runs on the calling thread, which must then be able to
        // start an activity.
        if (dataManagerProvider().isLoaded()) {
            checkVersionCompatibility(context)
        } else {
            backgroundExecutor.execute { runCompatibilityCheck(context) }
        }
    }
}
