/*
 * Closed set of fetch outcomes: an ImageModel list on success, an error message, or loading with a
 * hidden progress value.
 */
package com.quadevel.eprescription.presentation.compose

import com.quadevel.eprescription.network.model.ImageModel

sealed class PatientMediaFetchStatus {
    data class Success(val listUrl: List<ImageModel>) : PatientMediaFetchStatus()
    data class Error(val error: String) : PatientMediaFetchStatus()
    data class Loading(private val progress: Int) : PatientMediaFetchStatus()
}
