/*
 * Sealed states for fetching document media: Loading with a progress value, Success with a list of
 * URL strings that is empty by default, or Error with a message that has default text.
 */
package com.quadevel.eprescription.presentation.compose

sealed class DocumentMediaFetchStatus {
    internal data class Loading(val progress: Int):
        DocumentMediaFetchStatus()
    data class Success(val listUrl: List<String> = mutableListOf()) :
        DocumentMediaFetchStatus()
    data class Error(val error: String = "Something went wrong") :
        DocumentMediaFetchStatus()
}
