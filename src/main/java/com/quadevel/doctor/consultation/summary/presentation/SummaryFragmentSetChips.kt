/*
 * Shows the document screen for the selected chip state, passing the chip list, then makes the
 * summary container visible.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.view.View
import androidx.compose.runtime.State

internal class SummaryFragmentSetChips(
    private val fragment: SummaryFragment,
    private val chipItems: List<Pair<String, DocumentScreenType>>,
    private val selectedDocumentScreenType: State<DocumentScreenType>
) {
    suspend fun run() {
        fragment.handleDocumentScreen(
            fragment.getScreenType(selectedDocumentScreenType),
            chipItems
        )
        // Revealed only after the document screen has been handled.
        fragment.binding.summaryContainer.visibility = View.VISIBLE
    }
}
