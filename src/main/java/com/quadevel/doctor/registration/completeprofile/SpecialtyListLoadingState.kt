/*
 * Holds flags for loading more pages, whether pages remain, and search loading.
 */
package com.quadevel.doctor.registration.completeprofile

data class SpecialtyListLoadingState(
    val isLoadingMore: Boolean,
    val hasMorePages: Boolean,
    val isSearchLoading: Boolean
)
