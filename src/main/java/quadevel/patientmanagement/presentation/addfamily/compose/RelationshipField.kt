/*
 * Renders a labelled, read-only relationship field: a title, then a bordered box holding a
 * non-editable text input that shows the state's display value. Typing changes nothing because the
 * value-change callback is empty. The shown text changes only when the caller supplies a new
 * RelationshipFieldState. onFieldClick is handed to the input's attribute data. When displayValue
 * is empty, a hint string is drawn over the input inside the same box.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.designsystem.compose.atoms.TextFieldState
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.designsystem.R as DesignR

@Composable
internal fun RelationshipField(
    state: RelationshipFieldState,
    onFieldClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // dimensionResource yields a Dp, and .value takes its bare number and reuses it as sp, so
        // a resource of 14 becomes 14.sp.
        Text(
            text = stringResource(R.string.relationship),
            modifier = Modifier.testTag("relationTitle"),
            color = colorResource(R.color.color_333333),
            fontSize = dimensionResource(id = CommonsR.dimen.textsize_14sp).value.sp,
            fontFamily = hdFontFamily(CommonsR.font.nunito_semibold),
        )
        Column(
            modifier =
                Modifier
                    .testTag("relationContainer")
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = CommonsR.dimen.margin_8dp)),
        ) {
            // The border is drawn on the Box rather than on the input. The Box aligns its children
            // CenterStart, so the hint overlay sits vertically centred at the start edge.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .border(
                            width = dimensionResource(id = CommonsR.dimen.margin_1dp),
                            color = colorResource(R.color.color_d9d9d9),
                            shape = RoundedCornerShape(dimensionResource(id = CommonsR.dimen.margin_4dp)),
                        )
                        .testTag("relationET"),
                contentAlignment = Alignment.CenterStart,
            ) {
                // With ReadOnly state and a no-op onValueChange, the displayed text comes only
                // from state.displayValue.
                renderStringTextInput(
                    state.displayValue,
                    textInputTextAttributesData =
                        TextInputTextAttributesData(
                            state = TextFieldState.ReadOnly,
                            placeholder = "",
                            inputTextAttributesData =
                                InputTextAttributesData(null, false, null, null, false, null, onFieldClick, false),
                        ),
                    onValueChange = {},
                )
                // Declared after the input, so it is layered on top of it. Its start padding
                // reuses the design system's text input side padding, and its colour and size come
                // from the text input placeholder resources.
                if (state.displayValue.isEmpty()) {
                    Text(
                        text = stringResource(R.string.relationship_hint),
                        modifier = Modifier.padding(start = dimensionResource(id = DesignR.dimen.hds_text_input_padding_left_right)),
                        color = colorResource(DesignR.color.hds_text_input_color_text_placeholder),
                        fontSize = dimensionResource(id = DesignR.dimen.hds_text_input_default_font_size).value.sp,
                    )
                }
            }
        }
    }
}
