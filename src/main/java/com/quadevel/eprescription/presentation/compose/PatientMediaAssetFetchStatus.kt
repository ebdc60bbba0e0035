/*
 * Closed set of fetch outcomes: a MediaAssetData list on success, an error message, or loading
 * with a private progress value.
 */
package com.quadevel.eprescription.presentation.compose

import com.quadevel.eprescription.data.source.remote.model.MediaAssetData

sealed class PatientMediaAssetFetchStatus {
    data class Success(val listUrl: List<MediaAssetData>) : PatientMediaAssetFetchStatus()
    data class Error(val error: String) : PatientMediaAssetFetchStatus()
    data class Loading(private val progress: Int) : PatientMediaAssetFetchStatus()
}
