/*
 * Renders one health assessment as a white card with a title, a description and a right-aligned
 * Add button. The title and message each come from the assessment config through localizedText,
 * which picks Indonesian or default text from the device's country setting. The caller owns what
 * happens on Add: the card only forwards clicks from the button to onAddClick. Test tags on the
 * two texts and the button let UI tests find them.
 */
package com.quadevel.eprescription.presentation.assessment.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.eprescription.R
import com.quadevel.eprescription.network.model.AssessmentConfig

import java.util.Locale

/**
 * Only the Add button is clickable, so taps elsewhere on the card do nothing.
 */
@Composable
internal fun AssessmentItem(
    config: AssessmentConfig,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The default text is passed as the English argument and the id text as the Indonesian one, so
    // a missing Indonesian text falls back to the default, and a null default gives an empty
    // string.
    val title = localizedText(config.title.default, config.title.id)
    val message = localizedText(config.message.default, config.message.id)
    // One font family is built on each composition and shared by all three texts.
    val robotoMedium = FontFamily(Font(CommonsR.font.roboto_medium))
    // White replaces the theme's default card container color.
    val cardColors =
        CardDefaults.cardColors(
            containerColor = colorResource(R.color.white),
        )

    // The caller's modifier comes first and the top padding comes last, so the 12dp gap sits
    // outside the card surface and spaces out stacked cards.
    Card(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        colors = cardColors,
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                modifier =
                    Modifier.semantics {
                        // Lookups by these tag strings break if the strings change.
                        testTag = "tv_assessment_title"
                    },
                style =
                    TextStyle(
                        color = colorResource(R.color.search_text_color),
                        fontSize =
                            dimensionResource(R.dimen.textsize_14sp)
                                .value
                                .sp,
                        fontFamily = robotoMedium,
                    ),
            )

            Text(
                text = message,
                modifier =
                    Modifier
                        .padding(top = dimensionResource(R.dimen.dp_4))
                        .semantics {
                            testTag = "tv_assessment_description"
                        },
                style =
                    TextStyle(
                        color = colorResource(R.color.search_text_color),
                        fontSize =
                            dimensionResource(R.dimen.textsize_12sp)
                                .value
                                .sp,
                        fontFamily = robotoMedium,
                    ),
            )

            // The outer full-width box with CenterEnd pushes the button to the right edge.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // Modifier order matters here. The top margin comes before clip, so it lies
                // outside the button. Clip comes before background and clickable, so both the fill
                // and the ripple get rounded corners. The inner padding comes after clickable, so
                // the padded area is part of the touch target.
                Box(
                    modifier =
                        Modifier
                            .padding(top = dimensionResource(R.dimen.margin_8dp))
                            .clip(RoundedCornerShape(6.dp))
                            .background(colorResource(R.color.blue_green))
                            .clickable(onClick = onAddClick)
                            .padding(
                                horizontal = dimensionResource(R.dimen.margin_16dp),
                                vertical = dimensionResource(R.dimen.dp_6),
                            )
                            .semantics {
                                testTag = "btnAdd"
                            },
                    contentAlignment = Alignment.Center,
                ) {
                    // The label comes from app resources, not from the config.
                    Text(
                        text = stringResource(R.string.add),
                        style =
                            TextStyle(
                                color = colorResource(R.color.summary_button_text),
                                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                                fontFamily = robotoMedium,
                            ),
                    )
                }
            }
        }
    }
}

// Indonesian text is used only for the Indonesian country setting and when it is present.
private fun localizedText(english: String?, indonesian: String?): String {
    // This uses the country, not the language. For example, en-ID gives "id" and shows Indonesian,
    // while id-US gives "us" and shows the default. Lowercasing with ROOT avoids locale-specific
    // case rules.
    val locale = Locale.getDefault().country.lowercase(Locale.ROOT)
    // An empty Indonesian string also falls back to the default.
    return if (locale == "id" && !indonesian.isNullOrEmpty()) {
        indonesian
    } else {
        english ?: ""
    }
}
