/*
 * Shows a modal bottom sheet that lists string options and reports the index of the tapped one to
 * the caller. The sheet is always asked to be visible, so the caller decides whether it appears by
 * composing this function or not. Tapping an option and the sheet's own dismiss request both end
 * in the same onBottomSheetDismiss callback. The content is a column holding a handle, a heading,
 * a scrolling list of options with a capped height, and spacing at the bottom.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * The defaults (an empty list and no-op callbacks) let the preview render with no arguments. With
 * an empty list, only the handle, the heading and the spacing are drawn.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun BottomSheetSingleSelectAnswerView(
    options: List<String> = ArrayList(),
    onItemClick: (Int) -> Unit = {},
    onBottomSheetDismiss: () -> Unit = {}
) {
    // isSheetVisible is fixed at true, so the sheet stays up until the caller stops composing it
    // in response to onBottomSheetDismiss.
    GenericModalBottomSheetComposeView(isSheetVisible = true, content = {
        Column(
            modifier = Modifier.padding(bottom = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding))
        ) {
            showBottomSheetHandler2()
            // The heading font falls back to Typeface.DEFAULT when loadFontOrDefault returns null,
            // so a font that fails to load still gives a valid FontFamily.
            Text(
                text = stringResource(id = com.quadevel.assessment.R.string.select_option),
                modifier = Modifier.padding(
                    start = dimensionResource(
                        id = com.quadevel.androidcommons.R.dimen.margin_16dp
                    ),
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
                ),
                color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                fontFamily = FontFamily(loadFontOrDefault(
                    LocalContext.current,
                    com.quadevel.androidcommons.R.font.nunito_semibold
                )
                    ?: Typeface.DEFAULT)
            )
            // Fixed gap between the heading and the start of the option list.
            Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_24dp)))
            // heightIn caps the list at the margin_126dp height, so a long list scrolls inside
            // that space instead of making the sheet taller.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding))
                    .heightIn(
                        max = dimensionResource(
                            id = com.quadevel.assessment.R.dimen.margin_126dp
                        )
                    )
                    .fillMaxWidth()
            ) {
                // index is the item's position in options. Tapping the third entry passes 2, so
                // the caller maps it back through the same list.
                itemsIndexed(options) { index: Int, item: String ->
                    Text(
                        text = item,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The selection is reported before the dismissal, so the caller
                                // can store the choice before it removes the sheet.
                                onItemClick(index)
                                onBottomSheetDismiss()
                            }
                            .padding(all = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)),
                        style = TextStyle(
                            color = Color(
                                ContextCompat.getColor(
                                    LocalContext.current,
                                    com.quadevel.androidcommons.R.color.color_333333
                                )
                            ),
                            fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                            fontFamily = FontFamily(loadFontOrDefault(
                                LocalContext.current,
                                com.quadevel.androidcommons.R.font.nunito
                            )
                                ?: Typeface.DEFAULT)
                        )
                    )
                }
            }
            // Adds fixed space below the list, on top of the column's own bottom padding.
            Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.assessment.R.dimen.margin_82dp)))
        }
    }, onDismissRequest = { onBottomSheetDismiss() })
}
