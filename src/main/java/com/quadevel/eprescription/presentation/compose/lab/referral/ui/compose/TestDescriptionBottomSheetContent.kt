/*
 * Renders the body of a bottom sheet for a lab test: a centred drag-hook bar, the test name as a
 * bold title, and the test description parsed from HTML. The colours and the title font are
 * resolved from resources during composition. The embedded TextView converts the same text colour
 * to an ARGB int. The description goes through an Android TextView because HtmlCompat returns a
 * Spanned, which Compose Text does not accept. The optional modifier applies only to the outer
 * column.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import android.graphics.Typeface
import android.widget.TextView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

import com.quadevel.eprescription.R

/**
 * The opt-in is needed for testTagsAsResourceId, which is an experimental API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TestDescriptionBottomSheetContent(
    testName: String,
    testDesc: String,
    modifier: Modifier = Modifier
) {
    // Resolved during composition, so a configuration change recomposes with the new colour, and
    // the update block pushes it into the TextView.
    val textColor = colorResource(id = R.color.profile_customer_service_color)
    val hookColor = colorResource(id = com.quadevel.androidcommons.R.color.bottomsheet_hook)

    val titleFontFamily = FontFamily(
        Font(com.quadevel.androidcommons.R.font.nunito_bold)
    )

    // Setting testTagsAsResourceId on the root exposes the descendants' testTag values as view
    // resource IDs, so UI tests can find the hook, title and description.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Hook
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // A 46 by 4 dp bar with a 2 dp corner radius, half its height, gets fully rounded
            // ends.
            Box(
                modifier = Modifier
                    .width(46.dp)
                    .height(4.dp)
                    .background(hookColor, RoundedCornerShape(2.dp))
                    .semantics { testTag = "hook" }
            )
        }

        // Test name
        Text(
            text = testName,
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp)
                .semantics { testTag = "tvPackageDetailName" },
            fontSize = 16.sp,
            fontFamily = titleFontFamily,
            color = textColor
        )

        // The description has zero top padding, so this spacer alone sets the gap under the title.
        Spacer(modifier = Modifier.height(8.dp))

        // Test description, rendered from HTML
        AndroidView(
            factory = { ctx ->
                TextView(ctx).apply {
                    // The factory runs only when the view is created, while update re-applies the
                    // colour and text on recomposition.
                    setTextColor(textColor.toArgb())
                    // TextView textSize is in sp, so 12f matches a 12.sp Compose size.
                    textSize = 12f
                    // Looks up a font family by name rather than using the font resource given to
                    // the title.
                    typeface = Typeface.create("nunito", Typeface.NORMAL)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, bottom = 16.dp, top = 0.dp, end = 32.dp)
                .semantics { testTag = "tvPackageDetailDesc" },
            update = { tv ->
                tv.setTextColor(textColor.toArgb())
                tv.text = HtmlCompat.fromHtml(testDesc, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        )
    }
}
