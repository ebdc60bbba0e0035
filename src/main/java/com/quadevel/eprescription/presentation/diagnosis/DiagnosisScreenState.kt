package com.quadevel.eprescription.presentation.diagnosis

import com.quadevel.eprescription.data.source.remote.DiagnosisCode

/**
 * isEmptyState is kept apart from searchItems, so an empty list alone does not set it.
 */
public data class DiagnosisScreenState(
  val searchItems: List<DiagnosisCode> = emptyList(),
  val isLoading: Boolean = false,
  val isEmptyState: Boolean = false,
  val headerLabel: String = "",
)
