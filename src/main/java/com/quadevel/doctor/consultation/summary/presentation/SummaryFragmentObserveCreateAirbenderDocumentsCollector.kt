/*
 * Maps each document-generation state emitted by the view model onto the summary screen. Generated
 * or Requested refresh the summary views, start polling and run a document check, while
 * PartiallyGenerated only starts polling. Most error states refresh the layout, set the message
 * text's visibility and hand an error type to the fragment. Error shows a top snackbar and the
 * add-recommendation button instead of an error type. States matching no branch are ignored.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.view.View
import com.quadevel.doctor.consultation.R
import kotlinx.coroutines.flow.FlowCollector

internal class SummaryFragmentObserveCreateAirbenderDocumentsCollector(
    private val fragment: SummaryFragment
) : FlowCollector<SummaryViewModel.NonApiUiState> {
    override suspend fun emit(value: SummaryViewModel.NonApiUiState) {
        when {
            // Requested is compared with ==, while every other state is matched by a type check.
            value is SummaryViewModel.NonApiUiState.Generated ||
                value == SummaryViewModel.NonApiUiState.Requested -> {
                fragment.refreshSummaryViews()
                fragment.viewModel.startAidaDocumentPolling()
                fragment.viewModel.checkAidaDocuments()
            }

            value is SummaryViewModel.NonApiUiState.PartiallyGenerated -> {
                fragment.viewModel.startAidaDocumentPolling()
            }

            value is SummaryViewModel.NonApiUiState.MaxAttemptsError -> {
                fragment.refreshLayoutState()
                fragment.binding.aidaDocMessageText.visibility = View.GONE
                fragment.handleAidaError(AidaErrorType.MAX_ATTEMPTS)
            }

            value is SummaryViewModel.NonApiUiState.NoSuitableMedsError -> {
                fragment.refreshLayoutState()
                // The message text is shown only when the fragment allows it; otherwise it keeps
                // whatever visibility it already had.
                if (fragment.shouldShowNoSuitableMedsMessage()) {
                    fragment.binding.aidaDocMessageText.visibility = View.VISIBLE
                }
                fragment.handleAidaError(AidaErrorType.NO_SUITABLE_MEDS)
            }

            value is SummaryViewModel.NonApiUiState.NotEnoughContextError -> {
                fragment.refreshLayoutState()
                fragment.binding.aidaDocMessageText.visibility = View.GONE
                fragment.handleAidaError(AidaErrorType.NOT_ENOUGH_CONTEXT)
            }

            value is SummaryViewModel.NonApiUiState.Error -> {
                fragment.refreshLayoutState()
                fragment.binding.aidaDocMessageText.visibility = View.GONE
                // The snackbar follows the history mode and is not marked as a prescription
                // snackbar.
                fragment.showTopStatusSnackbar(
                    historyMode = fragment.isHistory(),
                    isPrescriptionSnackbar = false,
                    message = fragment.getString(R.string.aida_generate_error)
                )
                fragment.showAddRecommendationButton()
            }

            // No layout refresh or message-text change here, unlike the other error branches.
            value is SummaryViewModel.NonApiUiState.NoConsentError -> {
                fragment.handleAidaError(AidaErrorType.NO_CONSENT)
            }
            // A cancelled prescription brings back the add-recommendation button and makes the
            // generation card visible.
            value is SummaryViewModel.NonApiUiState.CancelledErx -> {
                fragment.showAddRecommendationButton()
                fragment.binding.aidaGenerationCard.visibility = View.VISIBLE
            }
        }
    }
}
