/*
 * Shows a modal bottom sheet where the user picks one string from a scrolling wheel, with a title
 * above it and Cancel and Done buttons below. The sheet is always composed as visible and fully
 * expanded, so the caller hides it by removing this composable from composition. Each wheel change
 * is reported at once through onItemSelectedListener as the string at the chosen index. The Done
 * and Cancel callbacks carry no value, so the caller must keep the last reported item itself. Test
 * tags are exposed as resource ids so UI tests can find the title, wheel, divider and buttons.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.WheelPickerCompose
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.designsystem.compose.atoms.plainButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * The wheel starts at index 0, and this code does not report that starting item itself. A caller
 * that needs a default value before the user scrolls should treat wheelPickerItems[0] as selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ListPickerBottomSheetView(
    titleToSet: String,
    wheelPickerItems: List<String>,
    onItemSelectedListener: (String) -> Unit,
    buttonDoneClick: () -> Unit,
    buttonCancelClick: () -> Unit
) {
        // isSheetVisible is fixed to true and skipPartiallyExpanded is true. The sheet therefore
        // opens straight to full height with no half-expanded stop, and its visibility is
        // controlled only by whether the caller composes it.
        GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        ),
        content = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                        // This makes the testTag values below visible as resource ids to tests
                        // that work outside Compose. mergeDescendants = false keeps each tagged
                        // child separately addressable.
                        testTagsAsResourceId = true
                    },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
                // The drag handle is drawn above the ConstraintLayout, so it sits outside the
                // constrained area.
                showBottomSheetHandler2()
            ConstraintLayout() {
                // Each reference is bound once by a constrainAs below. Every child must use its
                // own ref, or the layout links will point at the wrong element.
                val (title, spacer, wheel, divider, buttonDone) = createRefs()
                // The font is loaded again on every recomposition because the result is not
                // remembered. If loading yields null, the title falls back to Typeface.DEFAULT.
                val typeface =
                    loadFontOrDefault(
                        LocalContext.current, R.font.nunito_semibold
                    )?: Typeface.DEFAULT
                 Text(
                    text = titleToSet,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("listPickerTvTitle")
                        .padding(
                            start = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding),
                            end = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding),
                            top = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_spacing_medium),
                        )
                        .constrainAs(title) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            },
                    color = colorResource(R.color.gunmetal),
                    fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                    fontFamily = typeface.toFontFamily(),
                )
                // The spacer hangs below the title, but the wheel is also linked to title.bottom.
                // The spacer therefore takes up space without pushing the wheel down.
                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.margin_26dp))
                        .padding(horizontal = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding))
                        .constrainAs(spacer) {
                                top.linkTo(title.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                )
                // The wheel reports an index, which is mapped back to its string before the
                // listener is called. That index has to stay within wheelPickerItems, or the
                // lookup throws.
                WheelPickerCompose(
                    items = wheelPickerItems,
                    initialIndex = 0,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("listPickerWheel")
                        .constrainAs(wheel) {
                                // With the top linked to the title and the bottom linked to the
                                // divider, the wheel is centred vertically in the space between
                                // them.
                                top.linkTo(title.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                bottom.linkTo(divider.top)
                            },
                    onItemSelected = { item -> onItemSelectedListener(wheelPickerItems[item]) }
                )
                // The divider is anchored only by its bottom, to the top of the button row. It
                // follows the row's position instead of the wheel's.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("listPickerDivider")
                        .padding(
                            start = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding),
                            end = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding),
                            top = dimensionResource(R.dimen.margin_22dp),
                            bottom = dimensionResource(R.dimen.margin_8dp)
                        )
                        .constrainAs(divider) {
                                // This link, together with the wheel's link to divider.top, stacks
                                // the wheel, divider and buttons upward from the bottom of the
                                // sheet.
                                bottom.linkTo(buttonDone.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                ) {
                        dividerWidget(dividerType = DividerType.BasicHorizontal)
                }
                // The row is pinned to the bottom and end, so the buttons sit right-aligned with
                // Cancel first and Done last. Its width wraps its content rather than filling the
                // sheet.
                Row(modifier = Modifier
                    .padding(
                        start = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding),
                        end = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding),
                        bottom = dimensionResource(R.dimen.margin_8dp)
                    )
                    .constrainAs(buttonDone) {
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        },
                    verticalAlignment = Alignment.CenterVertically) {
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.testTag("listPickerBtnCancel")) {
                            // The label goes through CommonUtils.formatDisplayText before display,
                            // so the shown text may differ from the raw string resource.
                            plainButton(
                                buttonAttributes = ButtonAttributes(
                                    buttonHeight = ButtonHeight.LARGE,
                                    text = CommonUtils.formatDisplayText(stringResource(id = R.string.action_cancel)),
                                    isEnabled = true,
                                    onClick = { buttonCancelClick() }
                                )
                            )
                        }
                        // A fixed gap between the two buttons.
                        Spacer(modifier = Modifier.width(
                            dimensionResource(R.dimen.margin_16dp))
                            )
                        // Done only calls buttonDoneClick. The selected value was already
                        // delivered through onItemSelectedListener while the wheel moved.
                        Box(contentAlignment = Alignment.Center, modifier = Modifier.testTag("listPickerBtnDone")) {
                            plainButton(
                                buttonAttributes = ButtonAttributes(
                                    buttonHeight = ButtonHeight.LARGE,
                                    text = CommonUtils.formatDisplayText(stringResource(id = R.string.action_done)),
                                    isEnabled = true,
                                    onClick = { buttonDoneClick() }
                                )
                            )
                        }
                    }
            }

        }
        }
    )
}
