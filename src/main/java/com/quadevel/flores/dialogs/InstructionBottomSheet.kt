/*
 * Renders the body of an instruction bottom sheet as a Compose column: a small centered hook bar,
 * a bold title, a regular-weight subtitle and one large primary button that passes its click to
 * the caller's callback. It holds no state; all text and the click handler arrive as parameters.
 * InstructionBottomSheetDialog hosts it inside a ModalBottomSheet. Test tags on the title,
 * subtitle and button let UI tests find each element.
 */
package com.quadevel.flores.dialogs

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Nothing here dismisses the sheet; closing it is left to onButtonClicked, and a change to any of
 * the three strings or the callback causes a recomposition.
 */
@Composable
fun InstructionBottomSheet(
    title: String,
    subtitle: String,
    btnText: String,
    onButtonClicked: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp))
                .semantics {
                    // Exposes the testTag values below as resource ids, so UI automation tools
                    // outside Compose can locate them.
                    this.testTagsAsResourceId = true
                },
    ) {
        // Drawn hook bar in place of a drag handle; the hosting sheet passes dragHandle = null, so
        // this bar is the only handle shown.
        Box(
            modifier =
                Modifier
                    .width(dimensionResource(id = com.quadevel.flores.R.dimen.margin_46dp))
                    .height(dimensionResource(id = com.quadevel.flores.R.dimen.margin_4dp))
                    .background(
                        colorResource(id = R.color.bottomsheet_hook),
                        shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_2dp)),
                    )
                    .align(Alignment.CenterHorizontally),
        )
        Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_20dp)))
        val context = LocalContext.current
        // If loadFontOrDefault returns null, the platform default typeface is used, so the title
        // still renders. The font is not remembered, so the lookup runs again on every
        // recomposition.
        val boldFont = loadFontOrDefault(context, R.font.nunito_bold) ?: Typeface.DEFAULT
        Text(
            modifier = Modifier.fillMaxWidth().testTag("tvInstructionTitle"),
            text = title,
            color = colorResource(R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
            fontFamily = FontFamily(boldFont),
        )
        Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))
        // The subtitle's regular weight falls back to the default typeface in the same way.
        val regularFont = loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT
        Text(
            modifier = Modifier.fillMaxWidth().testTag("tvInstructionSubtitle"),
            text = subtitle,
            color = colorResource(R.color.color_666666),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(regularFont),
        )
        Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_20dp)))
        Box(
            modifier = Modifier.testTag("btInstructionAction"),
            contentAlignment = Alignment.Center,
        ) {
            // Both enabled flags are fixed to true, so the button is always clickable. Each click
            // calls onButtonClicked once through the wrapping lambda.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes =
                    ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = btnText,
                        isEnabled = true,
                        onClick = { onButtonClicked() },
                    ),
            )
        }
    }
}
