/*
 * Renders one coupon card from an InboxMessage's contents inside a ConstraintLayout: an optional
 * circular icon, a bold title, body text, an optional expiry line and an optional primary button.
 * A secondary CTA, when its title is non-empty, is appended to the body as an underlined clickable
 * link. Both the link and the button pass their action value, the message and the CTA type to
 * handleCouponAction, which picks the CouponActionsClickHandler callback. Fonts are loaded per
 * text element and fall back to Typeface.DEFAULT when loadFontOrDefault yields null.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.widget

import android.graphics.Typeface
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.CouponActionsClickHandler
import com.quadevel.h4ccommons.inbox.adapter.clevertap.isValidUrl
import com.quadevel.h4ccommons.inbox.domain.InboxContent
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import com.quadevel.h4ccommons.inbox.domain.InboxMessageCtaType

/**
 * Every element tolerates null messageContents: texts fall back to "", and the icon, expiry and
 * button are skipped.
 */
@Composable
fun CouponDiscoveryWidget(message: InboxMessage, clickHandler: CouponActionsClickHandler) {

    // Dimension resources are read as raw Float values and turned back into Dp with .dp where
    // constraints take a margin.
    val margin18 = dimensionResource(id = R.dimen.margin_18dp).value
    val margin12 = dimensionResource(id = R.dimen.margin_12dp).value
    val margin16 = dimensionResource(id = R.dimen.margin_16dp).value
    val margin4 = dimensionResource(id = R.dimen.margin_4dp).value
    val margin10 = dimensionResource(id = R.dimen.margin_10dp).value

    val constraintsModifier = Modifier
        .fillMaxWidth()
        .padding(bottom = margin12.dp)

    val context = LocalContext.current

    val couponContents: InboxContent?

    couponContents = message.messageContents

    ConstraintLayout(modifier = constraintsModifier) {

        // All five references are created whether or not their composables are emitted, so title
        // and body always link to image.end even when no icon was drawn.
        val (image, title, messageText, expiry, applyButton) = createRefs()

        // Icon
        if (couponContents?.iconUrl != null) {
            // Composed only when iconUrl is non-null, so a card without an icon URL has no image
            // element.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(context)
                        .data(couponContents.iconUrl)
                        .size(Size.ORIGINAL) // Load the image at its original size.
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.margin_50dp))
                    .constrainAs(image) {
                        start.linkTo(parent.start)
                        // The icon sits 18dp from the top while the title sits 16dp, so the title
                        // starts slightly above the icon.
                        top.linkTo(parent.top, margin18.dp)
                    }
                    .clip(CircleShape)
            )
        }

        // Title
        val titleText = couponContents?.title ?: ""

        val typefaceBoldFont: Typeface? =
            loadFontOrDefault(context, R.font.nunito_bold)

        // FontFamily needs a non-null Typeface, hence the DEFAULT fallback.
        val nunitoBold = FontFamily(typefaceBoldFont ?: Typeface.DEFAULT)

        Text(
            text = titleText,
            color = colorResource(id = R.color.color_424242),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = nunitoBold,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(image.end, margin12.dp)
                top.linkTo(parent.top, margin16.dp)
                end.linkTo(parent.end)
                // fillToConstraints makes the width span from 12dp after the icon to the parent
                // end, so long titles wrap instead of overflowing.
                width = Dimension.fillToConstraints
            },
        )

        //sub Title
        val subtitletext = couponContents?.body ?: ""
        val messageModifier = Modifier.constrainAs(messageText) {
            start.linkTo(image.end, margin12.dp)
            top.linkTo(title.bottom, margin4.dp)
            end.linkTo(parent.end)
            width = Dimension.fillToConstraints
        }

        // The secondary CTA, when present, is appended to the body text as a link
        val secondaryBtn = couponContents?.ctaList?.find { it.value.containsKey("secondary_cta_title") }
        // let runs only when a CTA entry has a secondary_cta_title key. Its branches yield Unit,
        // not null, so the elvis fallback below runs only when no such entry exists.
        secondaryBtn?.let { btnContent ->
            val secondaryTitle = btnContent.value["secondary_cta_title"]
            // A null or empty secondary title shows the plain body, the same as having no
            // secondary CTA.
            if (TextUtils.isEmpty(secondaryTitle)) {
                SetBodyMessage(text = subtitletext, modifier = messageModifier)
            } else {
                val annotatedString = buildAnnotatedString {
                    // couponContents is non-null here because secondaryBtn was found through it,
                    // so the !! cannot fail on the contents object.
                    append(couponContents!!.body)
                    append(" ")
                    // Only the appended secondary title carries the link; the body text before it
                    // is not clickable.
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = secondaryTitle ?: "",
                            styles = TextLinkStyles(
                                style = SpanStyle(
                                    color = colorResource(id = R.color.colorPrimary),
                                    textDecoration = TextDecoration.Underline
                                )
                            ),
                            linkInteractionListener = {
                                handleCouponAction(
                                    content = btnContent.actionValues["secondary_cta_value"] ?: "",
                                    message = message,
                                    type = secondaryBtn.type,
                                    clickHandler = clickHandler
                                )
                            }
                        )
                    ) {
                        // The link text is the secondary title itself, separated from the body by
                        // the single space appended above.
                        append(secondaryTitle)
                    }
                }

                val typefaceFont: Typeface? =
                    loadFontOrDefault(context, R.font.nunito)

                // Uses the same colour, size and font as SetBodyMessage, so the body looks the
                // same with or without the link.
                Text(
                    text = annotatedString,
                    modifier = messageModifier,
                    style = TextStyle(
                        color = colorResource(id = R.color.color_616161),
                        fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(typefaceFont ?: Typeface.DEFAULT)
                    )
                )
            }
        } ?: SetBodyMessage(text = subtitletext, modifier = messageModifier)

        // valid till text
        val dateText =
            couponContents?.otherLinks?.get("expiry_date") ?: ""

        // The expiry line is emitted only for a non-empty expiry_date value from otherLinks.
        if (dateText.isNotEmpty()) {
            val typefaceFont: Typeface? =
                loadFontOrDefault(context, R.font.nunito)

            // The string resource and the date are joined directly, with no separator added here.
            Text(
                text = stringResource(id = com.quadevel.h4ccommons.R.string.valid_coupon_until) + dateText,
                color = colorResource(id = R.color.color_424242),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(typefaceFont ?: Typeface.DEFAULT),
                modifier = Modifier.constrainAs(expiry) {
                    // Unlike the other texts, the expiry starts 4dp from the parent start rather
                    // than after the icon.
                    start.linkTo(parent.start, margin4.dp)
                    top.linkTo(messageText.bottom, margin16.dp)
                    // Linking the bottom to the button's bottom aligns the expiry vertically with
                    // the button beside it.
                    bottom.linkTo(applyButton.bottom)
                },
            )
        }

        // Primary CTA button

        val cta = couponContents?.ctaList?.find { it.value.containsKey("primary_cta_title") }
        // A null title comes out when there is no matching entry or the key maps to null.
        val buttonTitle = cta?.value?.get("primary_cta_title")

        // The button is skipped when no primary entry exists or its title is null or empty.
        if (cta != null && !buttonTitle.isNullOrEmpty()) {
            // Padding is applied before height, so the 8dp horizontal padding sits outside the
            // button's 32dp-tall area.
            val proChallengeModifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.margin_8dp))
                .height(dimensionResource(id = R.dimen.margin_32dp))
                .constrainAs(applyButton) {
                    end.linkTo(parent.end)
                    // The button starts 10dp below the body and the expiry 16dp, so the expiry is
                    // pushed down relative to the button.
                    top.linkTo(messageText.bottom, margin10.dp)
                }

            // The click passes primary_cta_value, or "" when absent, together with the entry's
            // type.
            PrimaryButtonCompose(
                modifier = proChallengeModifier,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.SMALL,
                    text = buttonTitle,
                    isEnabled = true,
                    onClick = {
                        handleCouponAction(
                            content = cta.actionValues["primary_cta_value"] ?: "",
                            message = message,
                            type = cta.type,
                            clickHandler = clickHandler
                        )
                    }
                )
            )
        }
    }
}

/**
 * Draws plain body text with no link, used when there is no secondary CTA or its title is empty.
 */
@Composable
private fun SetBodyMessage(text: String, modifier: Modifier) {
    val context = LocalContext.current

    val bodyTextColor = colorResource(id = R.color.color_616161)

    val typefaceFont: Typeface? =
        loadFontOrDefault(context, R.font.nunito)

    val fontfamilyNunito = FontFamily(typefaceFont ?: Typeface.DEFAULT)

    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = bodyTextColor,
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = fontfamilyNunito
        )
    )
}

/**
 * Maps a CTA type to a click-handler callback; content is the action value taken from the CTA
 * entry.
 */
fun handleCouponAction (
    content: String,
    message: InboxMessage,
    type: InboxMessageCtaType?,
    clickHandler: CouponActionsClickHandler
) {
    // type is nullable; null matches no listed case and goes to the else branch.
    when (type) {
        InboxMessageCtaType.VIEW_TNC -> {
            clickHandler.onTncClicked(content, message)
        }

        InboxMessageCtaType.APPLY_COUPON -> {
            clickHandler.onApplyButtonClicked(content, message)
        }

        // Copy receives only the content string, not the message.
        InboxMessageCtaType.COPY -> {
            clickHandler.onCopyToClipboard(content)
        }

        // OPEN_URL splits on isValidUrl: a passing string opens a web page with the type passed
        // along, anything else goes to onOpenUrl.
        InboxMessageCtaType.OPEN_URL -> {
            if (isValidUrl(content)) {
                clickHandler.openWebPage(content, message, type)
            } else {
                clickHandler.onOpenUrl(content, message)
            }
        }

        else -> {
            // Any other or null type is treated like APPLY_COUPON, so an unrecognised CTA still
            // triggers the apply callback.
            clickHandler.onApplyButtonClicked(content, message)
        }
    }
}
