/*
 * One-time event telling the screen to go back, carrying a diagnosis code.
 */
package com.quadevel.eprescription.presentation.diagnosis

import com.quadevel.eprescription.data.source.remote.DiagnosisCode

public sealed interface DiagnosisUiEvent {
  public data class NavigateBack(val diagnosis: DiagnosisCode) : DiagnosisUiEvent
}
