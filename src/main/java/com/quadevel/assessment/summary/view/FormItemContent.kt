/*
 * Draws one entry of a lazy list of forms from the held items list. It shows the title text from
 * the view model, then either a no-document view or the elements view, then a divider after the
 * column. The view model decides which body is shown by checking the item's elements, and it is
 * passed along with formInterface to the elements view.
 */
package com.quadevel.assessment.summary.view

import android.graphics.Typeface
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.FormsApi
import com.quadevel.assessment.summary.viewmodel.AssessmentSummaryViewModel

internal class FormItemContent(
    val items: MutableList<FormsApi>,
    private val assessmentSummaryViewModel: AssessmentSummaryViewModel,
    private val formInterface: FormInterface
) {
    @Composable
    fun LazyItemScope.composeFormItem(index: Int) {
        // Indexing throws if index is outside items, so the list must not shrink between the lazy
        // list's item count and this call.
        val item = items[index]
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.margin_16dp), vertical = dimensionResource(id = R.dimen.margin_20dp))) {
            Text(
                text = assessmentSummaryViewModel.getFormTitle(item).toString(),
                modifier = Modifier.semantics {
                    // Every item gets this same tag, so a lookup by tag can match several titles
                    // at once.
                    testTag = "FormModule_screen_formTitle_identifier"
                },
                style = TextStyle(
                    color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_333333)),
                    fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(LocalContext.current.loadFontOrDefault(R.font.nunito_semibold) ?: Typeface.DEFAULT)
                )
            )
            if (!assessmentSummaryViewModel.hasNonMediaElements(item.elements)) {
                showNoDocumentView()
            } else {
                showElementsView(item, assessmentSummaryViewModel, formInterface)
            }
        }
        // The divider sits outside the Column, so it gets none of the column's padding.
        ShowDivider(id = R.dimen.margin_7dp)
    }
}
