/*
 * Renders one test-package entry as a white elevated card: a name, optional details, and a
 * right-aligned add button that calls onAddClick. The name and details are each taken from one of
 * two fields, chosen by whether the app runs in its English version. All state comes from the
 * arguments and the current context, so the card is redrawn purely from result.
 */
package com.quadevel.eprescription.presentation.testpackage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.TestMedicalResult

@Composable
fun TestPackageItem(
    result: TestMedicalResult,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The language check is remembered with context as its key, so it reruns only when the context
    // changes and not on every recomposition.
    val isEnglish = remember(context) {
        LangUtil.isEnglishVersion(context)
    }
    // In English the default field is shown, otherwise id. A null displayName or details stays
    // null here rather than falling back to the other field.
    val displayName = result.displayName?.run { if (isEnglish) default else id }
    val details = result.details?.run { if (isEnglish) default else id }

    // The bottom padding sits in the card's own modifier, outside its surface, so it leaves an 8dp
    // gap below each card in a list.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .semantics {
                testTag = "card_view"
            },
        colors =
            CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.white),
            ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(id = R.dimen.margin_12dp)),
        ) {
            // The dimension's numeric value is reused as sp, so a dimension of 14 becomes 14.sp. A
            // null name is drawn as an empty line, which keeps the card's layout.
            Text(
                text = displayName ?: "",
                color = colorResource(id = R.color.search_text_color),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                fontWeight = FontWeight.SemiBold,
            )

            // The check also smart-casts details to a non-null String. For null or empty text the
            // line and its 5dp top padding are left out entirely.
            if (!details.isNullOrEmpty()) {
                Text(
                    text = details,
                    modifier =
                        Modifier
                            .padding(top = 5.dp),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 4,
                )
            }

            // Arrangement.End pushes the single button to the right edge of the full-width row.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = R.dimen.margin_8dp)),
                horizontalArrangement = Arrangement.End,
            ) {
                // The background and click handler come before the padding, so the coloured shape
                // and the tappable area both include the 8dp side padding.
                Box(
                    modifier =
                        Modifier
                            .height(30.dp)
                            .background(
                                color = colorResource(id = R.color.blue_green),
                                shape = RoundedCornerShape(6.dp),
                            )
                            .clickable(onClick = onAddClick)
                            .padding(horizontal = dimensionResource(id = R.dimen.margin_8dp))
                            .semantics {
                                testTag = "btAddTestPackage"
                            },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(id = R.string.test_add),
                        color = colorResource(id = R.color.summary_button_text),
                        fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
