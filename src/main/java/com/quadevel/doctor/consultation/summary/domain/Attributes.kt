/*
 * Holds the sections of a consultation summary as nullable strings that Gson maps from snake_case
 * keys: symptoms, medical history, treatment goals, progress, important notes and final results.
 */
package com.quadevel.doctor.consultation.summary.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable implementation, so an instance can travel inside an Android
 * Bundle or Intent.
 */
@Parcelize
data class Attributes(
    @SerializedName("symptoms")
    val symptoms: String? = null,
    @SerializedName("medical_history")
    val medicalHistory: String? = null,
    @SerializedName("treatment_goals")
    val treatmentGoals: String? = null,
    @SerializedName("progress")
    val progress: String? = null,
    @SerializedName("important_notes")
    val importantNotes: String? = null,
    @SerializedName("final_results")
    val finalResults: String? = null
) : Parcelable
