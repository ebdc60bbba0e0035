/*
 * Immutable snapshot that Compose renders: the current rest letter and whether this is a revision.
 */
package com.quadevel.eprescription.presentation.rest

import androidx.compose.runtime.Immutable
import com.quadevel.eprescription.domain.model.RestLetter

@Immutable
data class RestLetterUiState(
    val restLetter: RestLetter? = null,
    val isRevisedFlow: Boolean = false,
)
