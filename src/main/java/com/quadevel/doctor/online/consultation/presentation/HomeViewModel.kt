/*
 * Forwards a chat room selection to the active consultation repository and keeps one Remote Config
 * flag, submit_notes_before_erx, mirrored in shared preferences. fetchRemoteConfig first writes
 * the currently activated flag to preferences, then sets a one-hour minimum fetch interval and XML
 * defaults, and starts fetchAndActivate. When that task completes, onRemoteConfigFetched writes
 * the flag again only if the task succeeded, so after a failed fetch the preferences keep the
 * earlier value.
 */
package com.quadevel.doctor.online.consultation.presentation

import androidx.lifecycle.ViewModel
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.R
import com.quadevel.doctor.online.consultation.data.ActiveConsultationDataRepository
import timber.log.Timber

class HomeViewModel(private val repository: ActiveConsultationDataRepository) : ViewModel() {

    /**
     * Only roomId is passed to the repository's selectChatRoom.
     */
    fun refreshConsultation(consultationId: String, roomId: Long) {
        repository.selectChatRoom(roomId)
    }

    fun fetchRemoteConfig(mFirebaseRemoteConfig: FirebaseRemoteConfig, sharedPreferenceUtils: SharedPreferenceUtils) {

        var submitNotesBeforeErx = false
        // store the cached submit_notes_before_erx value before fetching
        submitNotesBeforeErx = mFirebaseRemoteConfig.getBoolean("submit_notes_before_erx")
        sharedPreferenceUtils.putBoolean("submit_notes_before_erx", submitNotesBeforeErx)
        // With a 3600-second minimum interval, a fetchAndActivate within an hour of the last
        // successful fetch is served from cached values instead of the network.
        val configSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                onRemoteConfigFetched(mFirebaseRemoteConfig, sharedPreferenceUtils, task)
            }
    }

    private fun onRemoteConfigFetched(
        mFirebaseRemoteConfig: FirebaseRemoteConfig,
        sharedPreferenceUtils: SharedPreferenceUtils,
        task: Task<Boolean>
    ) {
        val taskSuccessful: Boolean = task.isSuccessful
        Timber.d("taskSuccessful: $taskSuccessful")
        Timber.d("taskException: ${task.exception}")
        // On failure nothing is written, and the value stored before the fetch stays in
        // preferences.
        if (task.isSuccessful) {
            // store the freshly activated submit_notes_before_erx value
            val submitNotesBeforeErx = mFirebaseRemoteConfig.getBoolean("submit_notes_before_erx")
            sharedPreferenceUtils.putBoolean("submit_notes_before_erx", submitNotesBeforeErx)
        }
    }

}
