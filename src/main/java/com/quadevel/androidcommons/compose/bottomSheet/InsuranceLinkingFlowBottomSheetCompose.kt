/*
 * Builds the bottom sheet shown for insurance-linking exception flows and derives the state it
 * displays. fromErrorResponse turns an optional error response and a leave-page flag into an
 * InsuranceLinkingBottomSheetState. The composable then renders that state's title, description
 * and one or two buttons. Whether negativeCta is set decides the button row: with it, two equally
 * weighted buttons appear in the requested order; without it, only a taller primary button
 * appears. Clicks go to the caller's callbacks, and the action values carried in the state are not
 * read by the rendering code.
 */
package com.quadevel.androidcommons.compose.bottomSheet

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.insurance.InsuranceLinkingErrorResponse
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Composable function to render bottom sheet UX for Exception Flows and Insurance linking errors.
 *
 * @param state insurance flow bottom sheet [InsuranceLinkingBottomSheetState].
 *
 * @param onNegativeClick callback to be invoked when negative button is clicked.
 *
 * @param onPositiveClick callback to be invoked when positive button is clicked.
 *
 * @param order [InsuranceBottomSheetButtonOrder].
 *
 * @param textAlign [TextAlign].
 */
@Composable
fun InsuranceLinkingFlowBottomSheetCompose(
    state: InsuranceLinkingBottomSheetState,
    onNegativeClick: () -> Unit,
    onPositiveClick: () -> Unit,
    order: InsuranceBottomSheetButtonOrder? = InsuranceBottomSheetButtonOrder.NegativeLeftPositiveRight,
    textAlign: TextAlign = TextAlign.Center
) {
    // The context is only needed so loadFontOrDefault can load the title and description fonts.
    val context = LocalContext.current
    // Clip comes before background, so the white fill follows the 16dp rounded top corners instead
    // of drawing square corners under them.
    Column(
        modifier = Modifier
            .clip(
                shape = RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_16dp),
                    topEnd = dimensionResource(id = R.dimen.margin_16dp)
                )
            )
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.white))
            .padding(
                start = dimensionResource(id = R.dimen.margin_16dp),
                end = dimensionResource(id = R.dimen.margin_16dp),
                bottom = dimensionResource(id = R.dimen.margin_20dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 48dp by 4dp bar, centred horizontally at the top of the sheet and drawn in the grey
        // colour at 30% opacity.
        Box(
            modifier = Modifier
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .width(width = dimensionResource(id = R.dimen.margin_48dp))
                .height(height = dimensionResource(id = R.dimen.margin_4dp))
                .align(alignment = Alignment.CenterHorizontally)
                .background(
                    color = colorResource(id = R.color.color_999999).copy(
                        alpha = 0.3f
                    )
                )
        )
        // Font size takes the dimension resource's numeric value and reinterprets it as sp. If
        // loadFontOrDefault gives null, fontFamily is null and Text falls back to its default
        // font.
        Text(
            text = state.title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
            color = colorResource(id = R.color.color_333333),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = loadFontOrDefault(context, R.font.nunito_semibold)?.let { FontFamily(it) },
            textAlign = textAlign
        )
        // The description may contain line separators inserted by fromErrorResponse, so it can
        // span several lines.
        Text(
            text = state.description,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = R.dimen.margin_8dp)
                ),
            color = colorResource(id = R.color.color_666666),
            fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
            fontFamily = loadFontOrDefault(context, R.font.nunito)?.let { FontFamily(it) },
            textAlign = textAlign
        )

        // Both buttons use weight 1f inside this row. A pair splits the width left after the
        // spacer equally, and a single button fills the whole row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = R.dimen.margin_32dp)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The let block ends in a when that yields Unit, which is non-null, so the elvis
            // branch runs only when negativeCta is null. In that case only the primary button is
            // drawn.
            state.negativeCta?.let {
                // Order only matters when two buttons are shown. Passing a null order while
                // negativeCta is set reaches the null branch and throws.
                when (order) {
                    InsuranceBottomSheetButtonOrder.NegativeLeftPositiveRight -> {
                        renderSecondaryButton(
                            state = state,
                            rowScope = this,
                            onNegativeClick
                        )
                        // A 16dp gap separates the two buttons, and the same spacing is used in
                        // both orders.
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
                        renderPrimaryButton(
                            rowScope = this,
                            state = state,
                            onClick = onPositiveClick
                        )
                    }

                    InsuranceBottomSheetButtonOrder.PositiveLeftNegativeRight -> {
                        renderPrimaryButton(
                            rowScope = this,
                            state = state,
                            onClick = onPositiveClick
                        )
                        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
                        renderSecondaryButton(
                            state = state,
                            rowScope = this,
                            onNegativeClick
                        )
                    }

                    null -> throw NoWhenBranchMatchedException()
                }
            } ?: renderPrimaryButton(
                rowScope = this,
                state = state,
                onClick = onPositiveClick
            )
        }
    }
}

/**
 * The renderer re-checks negativeCta, so it draws nothing if that is null. It takes the RowScope
 * explicitly because weight is only available inside a row.
 */
@Composable
private fun renderSecondaryButton(
    state: InsuranceLinkingBottomSheetState,
    rowScope: RowScope,
    onClick: () -> Unit
) {
    state.negativeCta?.let {
        secondaryButton(
            modifier = with(rowScope) { Modifier.weight(1f) },
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = it.text,
                isEnabled = true,
                onClick = onClick
            )
        )
    }
}

/**
 * Button height depends on whether a negative button exists. It is LARGE beside a secondary button
 * so both match, and XLLARGE when it stands alone.
 */
@Composable
private fun renderPrimaryButton(
    rowScope: RowScope,
    state: InsuranceLinkingBottomSheetState,
    onClick: () -> Unit
) {
    PrimaryButtonCompose(
        modifier = with(rowScope) { Modifier.weight(1f) },
        buttonAttributes = ButtonAttributes(
            buttonHeight = state.negativeCta?.let {
                ButtonHeight.LARGE
            } ?: ButtonHeight.XLLARGE,
            text = state.positiveCta.text,
            isEnabled = true,
            onClick = onClick
        )
    )
}

/**
 * State is built in three layers: defaults first, then leave-page overrides, then overrides from
 * the error body. For example, isLeavePage true with a non-null body ends with the body's texts
 * and no negative button.
 */
fun fromErrorResponse(errorResponse: InsuranceLinkingErrorResponse?, isLeavePage: Boolean, context: Context) : InsuranceLinkingBottomSheetState {
    var title: String = context.getString(R.string.insurance_leave_page_title_default)
    var description: String = context.getString(R.string.insurance_leave_page_description_default)
    var negativeBtn: CtaButtonState? = null
    var positiveBtn: CtaButtonState = CtaButtonState(text = context.getString(R.string.insurance_bottom_sheet_cta_cancel_default), action = null)

    // Only the leave-page case adds a negative button when there is no error body.
    if (isLeavePage) {
        title = context.getString(R.string.insurance_leave_page_title)
        description = context.getString(R.string.insurance_leave_page_description)
        negativeBtn = CtaButtonState(text = context.getString(R.string.insurance_bottom_sheet_cta_cancel), action = null)
        positiveBtn = CtaButtonState(text = context.getString(R.string.insurance_bottom_sheet_cta_yes_leave), action = null)
    }

    // A present body removes any leave-page negative button. Missing header or message fall back
    // to the default strings, not the leave-page ones.
    val body = errorResponse?.body
    if (body != null) {
        negativeBtn = null
        title = body.messageHeader ?: context.getString(R.string.insurance_leave_page_title_default)
        description = body.messageBody ?: context.getString(R.string.insurance_leave_page_description_default)
        // This replaces the two-character sequence backslash-n with the platform line separator.
        // For example, the literal "A\nB" becomes A, newline, B.
        description = description!!.replace("\\n", System.lineSeparator())

        val ctaList = body.cta
        // A null cta list has a null size, so it goes to the else branch, just like 0 or 3 and
        // more entries.
        when (ctaList?.size) {
            1 -> {
                // With one entry, that entry becomes the positive button. If the entry itself is
                // null, positiveBtn keeps its earlier value, which can be the leave-page "yes,
                // leave" button.
                val ctaItem = ctaList?.getOrNull(0)
                if (ctaItem != null) {
                    positiveBtn = CtaButtonState(text = ctaItem.displayMessage ?: context.getString(R.string.insurance_bottom_sheet_cta_cancel_default), action = ctaItem.action)
                }
            }
            2 -> {
                // Buttons are picked by their position field, 1 and 2, not by list order. With
                // duplicate positions the first match wins. If a position is missing, that button
                // gets empty text and a null action.
                val negativeBtnCta = ctaList?.firstOrNull { it.position == 1 }
                val positiveBtnCta = ctaList?.firstOrNull { it.position == 2 }
                negativeBtn = CtaButtonState(text = negativeBtnCta?.displayMessage ?: "", action = negativeBtnCta?.action)
                positiveBtn = CtaButtonState(text = positiveBtnCta?.displayMessage ?: "", action = positiveBtnCta?.action)
            }

            else -> {
                // This resets the positive button to the default cancel text even when the
                // leave-page branch had set it.
                positiveBtn = CtaButtonState(text = context.getString(R.string.insurance_bottom_sheet_cta_cancel_default), action = null)
            }
        }
    }

    // negativeCta is null unless the leave-page case without a body, or a two-entry cta list, set
    // it. The composable uses that to choose between one and two buttons.
    return InsuranceLinkingBottomSheetState(
        title = title,
        description = description,
        negativeCta = negativeBtn,
        positiveCta = positiveBtn
    )
}
