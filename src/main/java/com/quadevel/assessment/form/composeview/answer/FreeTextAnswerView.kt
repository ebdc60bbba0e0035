/*
 * Renders a free-text answer field with an "n/max" character counter below it, writing every
 * accepted edit into the element and through updateElement on the view model. The config value
 * picks the keyboard and the branch. A "currency" config uses a TextFieldValue input that
 * reformats digits as money and stores the answer without '.' or ',' separators. Any other config
 * uses a plain string input. Both branches cut input to maxLength and set totalLength, which
 * together drive the counter.
 */
package com.quadevel.assessment.form.composeview.answer

import android.graphics.Typeface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.atoms.TextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData

@Composable
fun FreeTextAnswerView(assessmentViewModel: AssessmentViewModel, element: ElementsApi) {

    val externalId = element.externalId
    val entity = assessmentViewModel.findElementEntity(externalId)

    // Prefers the saved entity's answer, then the answer already on the element, then empty.
    var textValue by remember(externalId){
        mutableStateOf(entity?.answer ?:element.answer ?: "")
    }

    // Only the starting count comes from textValue; after that each input callback sets it, so the
    // counter follows whichever branch is active.
    var totalLength by remember(externalId){
        mutableIntStateOf(textValue.length)
    }

    // Keyed on externalId so a reused slot picks up the new element. It falls back to 45 when the view
    // model returns null.
    var maxLength by remember(externalId) {
        mutableIntStateOf(assessmentViewModel.getMinLength(element)?.toInt() ?: 45)
    }

    val keyboardOptions = when (assessmentViewModel.getConfigValue(element)) {
        "numeric", "currency" -> KeyboardOptions(keyboardType = KeyboardType.Number)
        "alphabetic" -> KeyboardOptions(keyboardType = KeyboardType.Text)
        else -> KeyboardOptions.Default
    }



    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        val attributeData = InputTextAttributesData().apply {
            // At 100 or more the field gets explicit minimum and maximum heights; below that the
            // heights are left unset.
            if (maxLength >= 100) {
                minHeight = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_size_650)
                maxHeight = dimensionResource(id = com.quadevel.assessment.R.dimen.margin_108dp)
            }
            showCustomerHintModifier = true
            isSingleLine = false
            this.keyboardOptions = keyboardOptions
        }

        if(assessmentViewModel.getConfigValue(element) == "currency"){

            // The key is a TextFieldValue built from externalId, so it compares equal for the same
            // element and changes with it. The initial text is the stored answer, which has no
            // separators, so a saved amount shows unformatted until the next edit.
            var textFieldValue by remember(TextFieldValue(externalId)) {
                mutableStateOf(TextFieldValue( entity?.answer ?:element.answer ?: ""))
            }
            TextInput(value = textFieldValue,
                    textInputTextAttributesData = TextInputTextAttributesData(
                            placeholder = assessmentViewModel.getPlaceHolderText(element) ?: stringResource(id = com.quadevel.assessment.R.string.free_text_hint),
                            inputTextAttributesData = attributeData)
            ){ newText: TextFieldValue ->
                var amount = newText.text.take(maxLength)
                // Whitespace is dropped before the emptiness check, so input made only of spaces
                // skips formatting and keeps the truncated text as typed.
                val digits = amount.filterNot { cs ->
                    cs.isWhitespace()
                }

                // Shown text is formatted; the stored answer has the separators stripped
                if (digits.isNotEmpty()) {
                    // Example: "1.234,5" becomes "12345". If that is not a valid Long, such as
                    // text with letters or more digits than a Long holds, the truncated input
                    // stays unformatted.
                    val plainAmount = digits.replace(".", "").replace(",", "")
                    if (plainAmount.isNotEmpty()) {
                        plainAmount.toLongOrNull()?.let { amount = CurrencyFormatter.format("", it) }
                    }
                }

                // Putting the selection at the end keeps the cursor after the last character,
                // since formatting can change the text length.
                textFieldValue = newText.copy(
                        text = amount,
                        selection = TextRange(amount.length)
                )

                // The counter measures the shown text, separators included, so it can differ from
                // the stored answer's length.
                totalLength = amount.length

                element.isAnswerAvailable = amount.isNotEmpty()
                // A shown "1.234" is saved as "1234"; any non-empty shown text counts as answered.
                element.answer = amount.replace(".", "").replace(",", "")
                assessmentViewModel.updateElement(element)
            }
        }
        else{
            renderStringTextInput(
                    value = textValue,
                    textInputTextAttributesData = TextInputTextAttributesData(
                            placeholder = assessmentViewModel.getPlaceHolderText(element) ?: stringResource(id = com.quadevel.assessment.R.string.free_text_hint),
                            inputTextAttributesData = attributeData)
            ){
                // Truncation runs on every change, so pasting past the limit keeps only the first
                // maxLength characters; empty text marks the element unanswered.
                val text = it.take(maxLength)
                textValue = text
                totalLength = text.length
                element.isAnswerAvailable = text.isNotEmpty()
                element.answer = text
                assessmentViewModel.updateElement(element)
            }
        }



        Spacer(modifier = Modifier.height(height = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)))

        // Shows totalLength over maxLength, for example "12/45" with the fallback limit; if the
        // font cannot be loaded the platform default typeface is used.
        Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = "$totalLength/$maxLength",
                style = TextStyle(
                        color = Color(ContextCompat.getColor(LocalContext.current, com.quadevel.assessment.R.color.color_999999)),
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_11sp).value.sp,
                        fontFamily = FontFamily(
                                loadFontOrDefault(
                                        LocalContext.current,
                                        com.quadevel.androidcommons.R.font.nunito
                                ) ?: Typeface.DEFAULT
                        )
                )
        )



    }
}
