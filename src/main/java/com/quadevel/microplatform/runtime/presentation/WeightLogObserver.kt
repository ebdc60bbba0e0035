/*
 * Shows a weight-logging bottom sheet each time the interaction manager asks for one. The sheet's
 * inputs come from string keys in the event Bundle, plus the care-room configuration chosen by
 * that Bundle's parent category name. A save click reports a tracking action carrying the entered
 * weight. A successful save reloads the web view and shows a toast, while a failed save is dropped
 * without any message.
 */
package com.quadevel.microplatform.runtime.presentation

import android.os.Bundle

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.logweight.view.WeightLoggingBottomSheetDialogFragment
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.R
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.utils.MicroAppInteractionManager

internal class WeightLogObserver(private val activity: MicroAppHostActivity) {
    suspend fun observe() {
        MicroAppInteractionManager.showLogWeightBottomSheetEvent.collect { bundle ->
            showWeightLoggingSheet(bundle)
        }
    }

    private fun showWeightLoggingSheet(bundle: Bundle?) {
        // A null bundle leaves every value below null, and a missing patient id is passed on as an
        // empty string.
        val externalId = bundle?.getString("external_id")
        val predefinedWeightValue = bundle?.getString("current_value")
        val patientId = bundle?.getString("patient_id")
        val initialWeightValue = bundle?.getString("initial_weight")
        val verticalConfiguration = CommonUtils.getCareRoomConfiguration(
            bundle?.getString("parent_category_name"),
            MicroAppPlatform.config,
        )
        val weightLimit = verticalConfiguration?.weightLimit
        // The theme color is parsed even when the configuration is null, so the parser is called
        // on a nullable receiver.
        val themeColor = verticalConfiguration?.themeColor.parseHexColorToLong()
        WeightLoggingBottomSheetDialogFragment.Builder()
            .setThemeColor(themeColor)
            .setPredefinedWeight(predefinedWeightValue)
            .setPatientId(patientId ?: "")
            .setExternalId(externalId)
            .setInitialWeight(initialWeightValue)
            .setWeightLimit(weightLimit)
            .setOnSaveClick { weightValue ->
                trackWeightLogSave(bundle, weightValue)
            }
            .setOnApiSuccess {
                onWeightSavedReload(activity)
            }
            .setOnApiFailure {
                ignoreWeightLogError(it)
            }
            .build()
            .show(
                activity.supportFragmentManager,
                WeightLoggingBottomSheetDialogFragment::class.java.simpleName,
            )
    }

    private fun trackWeightLogSave(bundle: Bundle?, weightValue: String) {
        // Writes the weight into the same Bundle the event carried, so the tracking action sees it
        // next to the other keys; with a null Bundle, null is sent instead.
        bundle?.putString("weight_value", weightValue)
        MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.TRACK_WEIGHT_LOG_SAVE_CLICK, bundle)
    }

    private fun onWeightSavedReload(activity: MicroAppHostActivity) {
        // webView may be null, in which case only the toast appears.
        activity.webView?.reload()
        activity.viewModel.showToast(
            activity.getString(R.string.today_s_weight_saved_successfully),
        )
    }

    private fun ignoreWeightLogError(it: UCError) = Unit
}
