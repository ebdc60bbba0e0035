/*
 * Shows the placeholder card offered before an AIDA document exists, fills its texts from the view
 * model's generation config, and passes generate-button clicks to the caller.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.organisms.highlightCard
import com.quadevel.eprescription.network.model.DisplayText
import com.quadevel.eprescription.network.model.pickLocalizedText

@Composable
fun AidaEmptyDocument(
    viewModel: SummaryViewModel,
    onGenerateClick: () -> Unit,
) {
    // The config may be null, in which case the title and button text fall back to empty strings
    // and the info point list to null.
    val config = viewModel.aidaDocumentGenerationConfig
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.margin_10dp))
    ) {
        // The button is passed as always enabled, so onGenerateClick is wired to it with no
        // condition from this code.
        highlightCard(
            drawableResId = painterResource(id = com.quadevel.doctor.consultation.R.drawable.aida_empty_document_banner),
            title = config?.title?.pickLocalizedText() ?: "",
            items = config?.aidaInfoPoints?.mapToStrings(),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                text = config?.generateCtaTitle?.pickLocalizedText() ?: "",
                isEnabled = true,
                isH4dButton = true,
                onClick = onGenerateClick
            ),
            pointers = painterResource(id = com.quadevel.eprescription.R.drawable.ic_tickmark_aida),
        )
    }
}

/**
 * Maps each display text to its localized string, with a missing localization becoming an empty
 * string; a null list stays null rather than becoming empty.
 */
fun List<DisplayText>?.mapToStrings(): List<String>? {
    return this?.map { it.pickLocalizedText().orEmpty() }
}
