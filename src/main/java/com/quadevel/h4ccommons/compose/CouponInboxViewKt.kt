/*
 * Builds the coupon inbox screen in Jetpack Compose: a toolbar with a back action and a title,
 * then either a terms-and-conditions view or a coupon panel. CouponInboxScreen picks between the
 * two from the flags in TermsAndConditionsDataObject. The coupon panel hands CouponInboxUiParams
 * down to CouponLayout, which shows either an empty state or a lazy list, and both of these put
 * CouponSection at the top. CouponSection owns the entered code as saveable state, runs typed and
 * pasted text through limitAndUppercase, and hands the code out only through onApplyClick. Back
 * press, apply, card clicks and impression logging all leave through callbacks in
 * CouponInboxUiParams; the screen itself keeps only the entered code and the set of coupons
 * already logged.
 */
package com.quadevel.h4ccommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.CouponInboxUiParams
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.MAX_LENGTH_CHAR_PROMO
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.TermsAndConditionsDataObject
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.widget.CouponDiscoveryWidget

/**
 * Holds the same text as the test tag set on the paste row in CouponSection, so tests can find
 * that row through this constant.
 */
const val PASTE_COUPON_CODE_TAG = "btnPasteCouponCode"

/**
 * Root of the screen, where isTncShown carries the whole terms state: the optional toolbar title,
 * the flag that picks the terms view over the coupon panel, and the URL that view loads.
 */
@Composable
fun CouponInboxScreen(
    couponInboxUiParams: CouponInboxUiParams,
    isTncShown: TermsAndConditionsDataObject
) {
    // Fills the full height with a white background, so the area below short content stays white
    // as well.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(Color.White)
    ) {
        // The shadow comes first in the chain and is drawn around the fixed-height box. The
        // padding comes after the background, so the top inset sits inside the white area and only
        // pushes the row down.
        Box(
            modifier = Modifier
                .shadow(dimensionResource(com.quadevel.flores.R.dimen.margin_4dp))
                .height(dimensionResource(id = R.dimen.margin_60dp))
                .background(color = Color.White)
                .padding(top = dimensionResource(R.dimen.margin_10dp))
                .semantics { contentDescription = "toolbarCouponInbox" }
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // Padding is applied before clickable, so only the icon itself reacts to taps and
                // the padding around it does not. A null contentDescription leaves the icon
                // unlabeled for accessibility.
                Icon(
                    painter = painterResource(id = R.drawable.ic_back_black),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            top = dimensionResource(R.dimen.margin_4dp),
                            start = dimensionResource(R.dimen.margin_16dp),
                            end = dimensionResource(R.dimen.margin_26dp)
                        ).clickable { couponInboxUiParams.onBackPress.invoke() },
                )

                // Falls back to the title_promos string only when navigationTitleText is null; an
                // empty string is not null, so it would be shown as a blank title.
                val title = isTncShown.navigationTitleText
                    ?: stringResource(id = com.quadevel.h4ccommons.R.string.title_promos)
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.margin_5dp)),
                    fontSize = dimensionResource(R.dimen.margin_20dp).value.sp
                )
            }
        }
        // While the terms flag is set, nothing from the coupon panel is composed, including the
        // code entry and the list.
        if (isTncShown.shouldShowTncScreen) {
            // If the flag is set but tncUrl is null, nothing appears below the toolbar.
            isTncShown.tncUrl?.let { FragmentCommonsTermsAndConditions(it) }
        } else {
            // SpaceBetween pushes the heading to the start edge and the percentage image to the
            // end edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = stringResource(com.quadevel.h4ccommons.R.string.coupon_heading),
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_16dp),
                            vertical = dimensionResource(id = R.dimen.margin_18dp)
                        )
                        .semantics { contentDescription = "tvApplyPromoHeader" },
                    color = colorResource(id = com.quadevel.h4ccommons.R.color.h4c_common_primary_text),
                    fontSize = dimensionResource(R.dimen.textsize_18sp).value.sp,
                    fontFamily = FontFamily(Font(R.font.nunito_bold))
                )
                Image(
                    painter = painterResource(com.quadevel.h4ccommons.R.drawable.coupon_percentage),
                    contentDescription = null,
                    modifier = Modifier.semantics { contentDescription = "ivPercentageIcon" }
                )
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
            // The contentColor is Unspecified, so each child inside the card sets its own text
            // colour.
            Card(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.margin_15dp))
                    .fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_8dp)),
                colors = CardColors(
                    containerColor = Color.White,
                    contentColor = Color.Unspecified,
                    disabledContainerColor = Color.Unspecified,
                    disabledContentColor = Color.Unspecified
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(R.dimen.margin_4dp))
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    CouponLayout(couponInboxUiParams)
                }
            }
        }
    }
}

/**
 * Branches on whether couponList is empty. Both branches compose CouponSection first, so code
 * entry stays available even when there are no coupons. The empty branch is a plain, non-scrolling
 * Column, while the other branch is a lazy list.
 */
@Composable
fun CouponLayout(couponInboxUiParams: CouponInboxUiParams) {
    if (couponInboxUiParams.couponList.isEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                    bottom = dimensionResource(R.dimen.margin_30dp)
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // CouponSection here is a direct child of the Column, so it shares the Column's 16dp
            // side padding and centred alignment.
            CouponSection(couponInboxUiParams)
            Icon(
                painter = painterResource(id = com.quadevel.h4ccommons.R.drawable.ic_no_coupon_img),
                contentDescription = "",
                modifier = Modifier
                    .semantics { contentDescription = "ivNoCoupon" }
                    .padding(top = dimensionResource(R.dimen.margin_36dp))
            )
            Text(
                text = stringResource(id = com.quadevel.h4ccommons.R.string.stay_tuned),
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.margin_16dp))
                    .semantics { contentDescription = "tvNoCouponTitle" },
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(Font(R.font.nunito_bold))
            )
            Text(
                text = stringResource(id = com.quadevel.h4ccommons.R.string.no_coupon_available_message),
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { contentDescription = "tvNoCouponBody" },
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(Font(R.font.nunito)),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )
        }
    } else {
        // Plain set held by remember rather than observable state, so adding to it never triggers
        // recomposition. It is created anew whenever this branch enters composition again, for
        // example after the list empties and refills, and it is not kept across activity
        // recreation. In those cases impressions log again. Duplicates are judged by the coupon
        // objects' own equality.
        val loggedImpressions = remember { mutableSetOf<Any?>() }
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_14dp),
                    bottom = dimensionResource(R.dimen.margin_14dp)
                )
                .semantics { contentDescription = "rvCouponMessages" }
        ) {
            // A single header item holds both CouponSection and the count label, so both scroll
            // away with the list rows.
            item {
                CouponSection(couponInboxUiParams)
                // Appends the size and a closing parenthesis to the resource text; with three
                // coupons the label ends in "3)".
                Text(
                    text = stringResource(com.quadevel.h4ccommons.R.string.coupon_count_label) +
                        couponInboxUiParams.couponList.size + ")",
                    modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.margin_8dp)),
                    color = colorResource(id = com.quadevel.h4ccommons.R.color.h4c_common_primary_text),
                    fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(Font(R.font.nunito_bold))
                )
            }
            // Items are identified by position only. If the list changes order, row state
            // follows the index, not the coupon.
            items(couponInboxUiParams.couponList.size) { index ->
                val couponMessage = couponInboxUiParams.couponList[index]
                // Runs as an effect after composition and logs only the first time each coupon
                // is shown while this list stays in composition.
                LaunchedEffect(couponMessage) {
                    if (loggedImpressions.add(couponMessage)) {
                        couponInboxUiParams.logCardImpression.invoke(couponMessage)
                    }
                }
                // Every row gets the same shared clickHandler, and a Divider follows every row,
                // the last one included.
                CouponDiscoveryWidget(couponMessage, couponInboxUiParams.clickHandler)
                Divider(
                    thickness = dimensionResource(R.dimen.margin_1dp),
                    color = colorResource(id = com.quadevel.h4ccommons.R.color.color_bdbdbd)
                )
            }
        }
    }
}

/**
 * Keeps two saved values that must agree: hasText equals promoCode.isNotEmpty(). Both writers, the
 * text field's onValueChange and the paste click, set the two values together, so any new writer
 * has to do the same.
 */
@Composable
fun CouponSection(couponInboxUiParams: CouponInboxUiParams) {
    // Held with rememberSaveable, so typed text is restored when CouponSection comes back into
    // composition. That includes the LazyColumn header item being disposed after scrolling far off screen.
    var promoCode by rememberSaveable { mutableStateOf("") }
    // Saved alongside promoCode so that after restoration the Apply button's enabled state and
    // text colour match the restored code.
    var hasText by rememberSaveable { mutableStateOf(false) }
    // Read during composition and captured by the paste click lambda. The clipboard contents
    // themselves are read only when the row is tapped.
    val clipboardManager = LocalClipboardManager.current
    // Resolved once and shared by the paste icon tint and the paste label.
    val rubyColor = colorResource(id = com.quadevel.h4ccommons.R.color.text_color_ruby)

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.dp_2),
                    vertical = dimensionResource(R.dimen.margin_14dp)
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The keyboard Done action calls onApplyClick behind the same hasText check that gates
            // the Apply button, so an empty code does not reach the callback from the keyboard.
            BasicTextField(
                value = promoCode,
                onValueChange = {
                    promoCode = it.limitAndUppercase(promoCode)
                    hasText = promoCode.isNotEmpty()
                },
                modifier = Modifier
                    .height(dimensionResource(R.dimen.margin_32dp))
                    .border(
                        dimensionResource(R.dimen.margin_1dp),
                        colorResource(id = com.quadevel.h4ccommons.R.color.color_DFDFDF),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
                    )
                    .weight(0.8f)
                    .semantics { contentDescription = "etPromoCode" },
                singleLine = true,
                keyboardActions = KeyboardActions(onDone = { if (hasText) couponInboxUiParams.onApplyClick.invoke(promoCode) }),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(start = dimensionResource(id = R.dimen.margin_12dp)),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint shows only while the code is empty. It is placed before
                        // innerTextField, so the field and its cursor draw on top of it.
                        if (promoCode.isEmpty()) {
                            Text(
                                text = stringResource(com.quadevel.h4ccommons.R.string.enter_the_code_here),
                                color = colorResource(id = com.quadevel.h4ccommons.R.color.h4c_common_hint_text),
                                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                                fontFamily = FontFamily(Font(R.font.nunito))
                            )
                        }
                        // Compose requires a decorationBox to call innerTextField exactly once;
                        // without this call the editable text would not appear.
                        innerTextField()
                    }
                }
            )

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_8dp)))

            // The click passes the current promoCode without its own check. enabled = hasText is
            // what stops an empty code from being applied, matching the guard on the keyboard Done
            // action.
            Button(
                onClick = { couponInboxUiParams.onApplyClick.invoke(promoCode) },
                modifier = Modifier
                    .height(dimensionResource(R.dimen.margin_32dp))
                    .weight(0.2f)
                    .semantics { contentDescription = "btnApplyPromo" },
                enabled = hasText,
                shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp)),
                colors = ButtonColors(
                    containerColor = colorResource(id = com.quadevel.h4ccommons.R.color.text_color_ruby),
                    contentColor = Color.Unspecified,
                    disabledContainerColor = colorResource(id = com.quadevel.h4ccommons.R.color.color_DFDFDF),
                    disabledContentColor = Color.Unspecified
                ),
                contentPadding = PaddingValues(dimensionResource(R.dimen.margin_1dp))
            ) {
                // The button's contentColor is Unspecified, so the label switches colour itself:
                // white when there is a code and the hint colour when the button is disabled.
                Text(
                    text = stringResource(com.quadevel.h4ccommons.R.string.coupon_cta_apply),
                    color = if (hasText) colorResource(id = com.quadevel.flores.R.color.white)
                    else colorResource(id = com.quadevel.h4ccommons.R.color.h4c_common_hint_text),
                    fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(Font(R.font.nunito_bold))
                )
            }
        }

        // The whole row, icon and text together, is one tap target that pastes the clipboard into
        // the code field.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.margin_8dp),
                    bottom = dimensionResource(R.dimen.margin_12dp)
                )
                .clickable {
                    // A missing clipboard entry, null text and whitespace-only text all end up as
                    // an empty string by way of orEmpty after trim.
                    val clipText = clipboardManager.getText()
                        ?.text
                        ?.trim()
                        .orEmpty()
                    // An empty result leaves the field untouched. Otherwise the paste replaces the
                    // whole code rather than inserting at the cursor; for example, clipboard "
                    // save10 " becomes "SAVE10".
                    if (clipText.isNotEmpty()) {
                        // The trimmed text goes through the same length check in
                        // limitAndUppercase as typed input, and hasText is set by hand to keep
                        // the Apply button in step.
                        promoCode = clipText.limitAndUppercase(promoCode)
                        hasText = promoCode.isNotEmpty()
                    }
                }
                .testTag("btnPasteCouponCode"),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon carries no contentDescription, so the row's meaning for accessibility comes
            // from the Text beside it.
            Image(
                painter = painterResource(id = com.quadevel.h4ccommons.R.drawable.ic_paste_coupon_code),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.margin_16dp)),
                colorFilter = ColorFilter.tint(rubyColor)
            )
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_8dp)))
            Text(
                text = stringResource(com.quadevel.h4ccommons.R.string.paste_coupon_code),
                color = rubyColor,
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(Font(R.font.nunito_bold))
            )
        }
    }
}

// Input longer than 45 characters is rejected and the previous value kept.
private fun String.limitAndUppercase(previousValue: String): String {
    // The length check runs on the raw input before uppercasing, and text over the limit is
    // rejected whole, not cut down. With a previous value of "AB", the input "abc" returns "ABC",
    // while an input over MAX_LENGTH_CHAR_PROMO returns "AB" and the field does not change.
    return if (length <= MAX_LENGTH_CHAR_PROMO) uppercase() else previousValue
}
