/*
 * Renders a banner card from a BannerData value. Banner looks up the per-type styling once through
 * bannerAttributes and passes that result, together with the data, to GetBannerTitle,
 * GetBannerBody and GetBannerButtons, which fill the middle column in that order. The link text
 * sits between the body row and the buttons row. Each part is drawn only when its text or icon is
 * non-null and non-empty, so one layout covers banners with any mix of title, body, link, buttons
 * and close icon. Click handlers come in as parameters that default to no-ops. Each drawn element
 * gets a fixed test tag from DesignSystemIdentifier, and the outer surface can also take a tag
 * supplied by the caller.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.LinkHeight
import com.quadevel.designsystem.compose.atoms.LinkTextCompose
import com.quadevel.designsystem.compose.atoms.plainButton
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.bannerAttributes
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Top-level banner: a rounded surface holding a row with an optional left icon, a content column
 * and an optional close icon. The five callbacks are passed on to whichever element they belong
 * to. A callback whose element is not drawn is never invoked.
 */
@Composable
fun Banner(
    bannerData: BannerData,
    onPrimaryClick: () -> Unit = {},
    onPlainBottomClick: () -> Unit = {},
    onPlainTopClick: () -> Unit = {},
    onLinkClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
) {
    // Resolved once here and handed to every helper, so colors, icon size, text sizes and fonts
    // all come from the same banner type. Its fields are resource ids, which are read through
    // ContextCompat, dimensionResource, stringResource and integerResource below.
    val bannerAttributesData = bannerAttributes(bannerData.bannerType)

    // When bannerSemantics is null, then(Modifier) adds nothing, so the surface has no caller tag.
    // When it is set, that string becomes the test tag of the whole surface.
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .then(
            bannerData.bannerSemantics?.let { tag ->
                Modifier.semantics(mergeDescendants = false) { testTag = tag }
            } ?: Modifier,
        )

    // bgColor is a color resource id resolved against the current Context. The same id is also
    // given to the link and the plain buttons as their background color.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.hds_banner_border_radius)),
        color = Color(ContextCompat.getColor(LocalContext.current, bannerAttributesData.bgColor)),
    ) {
        // spacedBy adds the medium gap only between children that are actually emitted. A banner
        // with no left icon and no close icon therefore has no side gaps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .semantics(mergeDescendants = false) {
                    testTag = DesignSystemIdentifier.BANNER_ROW.value
                }
                .padding(dimensionResource(R.dimen.hds_banner_padding)),
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.hds_banner_spacing_medium),
                Alignment.Start,
            ),
            verticalAlignment = bannerData.verticalAlignment,
        ) {
            // A null leftIcon emits nothing, so no gap is reserved for it. contentDescription is
            // null, which marks the icon as decorative for accessibility.
            if (bannerData.leftIcon != null) {
                Image(
                    painter = painterResource(bannerData.leftIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(bannerAttributesData.iconSize))
                        .semantics(mergeDescendants = false) {
                            testTag = DesignSystemIdentifier.BANNER_LEFT_ICON.value
                        },
                )
            }

            // weight(1f) gives the column all the width left over after the icons, which keeps the
            // close icon at the end edge.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.BANNER_CONTENT_COLUMN.value
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                GetBannerTitle(bannerData, bannerAttributesData)
                // onPlainTopClick is routed into the body because the top plain button is laid out
                // in the same row as the body text.
                GetBannerBody(bannerData, bannerAttributesData, onPlainTopClick)

                // The null-or-empty check smart-casts linkText to a non-null value for the call
                // below. The medium spacer is emitted only together with the link.
                if (!bannerData.linkText.isNullOrEmpty()) {
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(R.dimen.hds_banner_spacing_medium),
                        ),
                    )
                    Box(
                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        LinkTextCompose(
                            LinkHeight.SMALL,
                            false,
                            backgroundColor = bannerAttributesData.bgColor,
                            text = bannerData.linkText,
                            onClick = { onLinkClick() },
                        )
                    }
                }

                // This matches the conditions used inside GetBannerButtons, so the gap above the
                // buttons appears only if at least one button will be drawn. GetBannerButtons is
                // still called when both texts are empty.
                if (!bannerData.primaryButtonText.isNullOrEmpty() || !bannerData.plainBottomButtonText.isNullOrEmpty()) {
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(R.dimen.hds_banner_spacing_medium),
                        ),
                    )
                }

                GetBannerButtons(
                    bannerData,
                    bannerAttributesData,
                    onPrimaryClick,
                    onPlainBottomClick,
                )
            }

            // The close icon uses the same size resource as the left icon. The tap area comes from
            // clickable, applied after the test tag.
            if (bannerData.isCrossIconVisible) {
                Image(
                    painter = painterResource(R.drawable.hd_ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(bannerAttributesData.iconSize))
                        .semantics(mergeDescendants = false) {
                            testTag = DesignSystemIdentifier.BANNER_CLOSE_ICON.value
                        }
                        .clickable { onCloseClick() },
                )
            }
        }
    }
}

/**
 * Lays out the body text and the optional top plain button in one row. Because the text takes
 * weight(1f), the button is pushed to the end; with no body text the button sits at the start
 * instead.
 */
@Composable
fun GetBannerBody(
    bannerData: BannerData,
    bannerAttributesData: BannerAttributesData,
    plainTopButtonClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .semantics(mergeDescendants = false) {
                testTag = DesignSystemIdentifier.BANNER_BODY_ROW.value
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!bannerData.bannerBody.isNullOrEmpty()) {
            // The text size is a dimension resource whose numeric dp value is reused as sp; for
            // example, a 14dp resource becomes 14.sp. The font is a Google font fetched through
            // getProvider(), with its weight read from an integer resource.
            Text(
                text = bannerData.bannerBody,
                modifier = Modifier
                    .weight(1f)
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.BANNER_BODY.value
                    },
                color = Color(ContextCompat.getColor(LocalContext.current, bannerAttributesData.textColor)),
                style = TextStyle(
                    fontSize = dimensionResource(bannerAttributesData.bodyTextSize).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(
                                stringResource(bannerAttributesData.bodyTextFontFamily),
                            ),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(bannerAttributesData.bodyTextFontWeight)),
                        ),
                    ),
                ),
            )

            // A large trailing gap follows the body text only, and is added even when no button
            // comes after it.
            Spacer(
                modifier = Modifier.width(
                    dimensionResource(R.dimen.hds_banner_spacing_large),
                ),
            )
        }

        // The button gets the banner's background color so it blends with the surface, and the
        // large gap is added after it as well.
        if (!bannerData.plainTopButtonText.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                plainButton(
                    ButtonAttributes(
                        ButtonHeight.SMALL,
                        bannerData.plainTopButtonText,
                        true,
                        bgColor = bannerAttributesData.bgColor,
                        onClick = { plainTopButtonClick() },
                    ),
                )
            }

            Spacer(
                modifier = Modifier.width(
                    dimensionResource(R.dimen.hds_banner_spacing_large),
                ),
            )
        }
    }
}

/**
 * Lays out the primary button and the bottom plain button side by side, each shown only when its
 * text is non-null and non-empty.
 */
@Composable
fun GetBannerButtons(
    bannerData: BannerData,
    bannerAttributesData: BannerAttributesData,
    primaryButtonClick: () -> Unit,
    plainBottomButtonClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .semantics(mergeDescendants = false) {
                testTag = DesignSystemIdentifier.BANNER_BUTTONS_ROW.value
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!bannerData.primaryButtonText.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // Unlike the plain buttons, the primary button is given no bgColor, so it keeps
                // the default background of ButtonAttributes.
                PrimaryButtonCompose(
                    buttonAttributes = ButtonAttributes(
                        ButtonHeight.SMALL,
                        bannerData.primaryButtonText,
                        true,
                        onClick = { primaryButtonClick() },
                    ),
                )
            }
        }

        // The large gap between the buttons appears only when both are drawn. For example, with
        // primary "OK" and no plain text, the row is the primary button followed by the trailing
        // medium gap.
        if (!bannerData.primaryButtonText.isNullOrEmpty() &&
            !bannerData.plainBottomButtonText.isNullOrEmpty()
        ) {
            Spacer(
                modifier = Modifier.width(
                    dimensionResource(R.dimen.hds_banner_spacing_large),
                ),
            )
        }

        if (!bannerData.plainBottomButtonText.isNullOrEmpty()) {
            Box(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                plainButton(
                    ButtonAttributes(
                        ButtonHeight.SMALL,
                        bannerData.plainBottomButtonText,
                        true,
                        bgColor = bannerAttributesData.bgColor,
                        onClick = { plainBottomButtonClick() },
                    ),
                )
            }
        }

        // This medium gap is always emitted, even when neither button is drawn. In that case the
        // row contains only this spacer.
        Spacer(
            modifier = Modifier.width(
                dimensionResource(R.dimen.hds_banner_spacing_medium),
            ),
        )
    }
}

/**
 * Draws at most one title. A non-empty bannerTitle wins over bannerAnnotatedTitle when both are
 * set. The annotated branch passes no weight, so it uses the Font default weight instead of
 * titleTextFontWeight.
 */
@Composable
fun GetBannerTitle(
    bannerData: BannerData,
    bannerAttributesData: BannerAttributesData,
) {
    when {
        !bannerData.bannerTitle.isNullOrEmpty() -> {
            Text(
                text = bannerData.bannerTitle,
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.BANNER_TITLE.value
                    },
                color = Color(ContextCompat.getColor(LocalContext.current, bannerAttributesData.textColor)),
                style = TextStyle(
                    fontSize = dimensionResource(bannerAttributesData.titleTextSize).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(
                                stringResource(bannerAttributesData.titleTextFontFamily),
                            ),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(bannerAttributesData.titleTextFontWeight)),
                        ),
                    ),
                ),
            )
        }

        // Reached only when bannerTitle is null or empty. It has its own test tag, so tests can
        // tell which kind of title was drawn.
        !bannerData.bannerAnnotatedTitle.isNullOrEmpty() -> {
            Text(
                text = bannerData.bannerAnnotatedTitle,
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .semantics(mergeDescendants = false) {
                        testTag = DesignSystemIdentifier.BANNER_ANNOTATED_TITLE.value
                    },
                color = Color(ContextCompat.getColor(LocalContext.current, bannerAttributesData.textColor)),
                style = TextStyle(
                    fontSize = dimensionResource(bannerAttributesData.titleTextSize).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(
                                stringResource(bannerAttributesData.titleTextFontFamily),
                            ),
                            fontProvider = getProvider(),
                        ),
                    ),
                ),
            )
        }
    }

    // Space below a plain title only when body text or a top button follows it
    when {
        // Trace of the spacing rules. With a title and body "Saved", a small gap is added. With a
        // title, no body and top button text "Undo", a small gap is added. With a title and
        // neither, no gap is added. With only an annotated title, no gap is added either.
        !bannerData.bannerTitle.isNullOrEmpty() -> {
            when {
                bannerData.bannerBody.isNullOrEmpty() -> {
                    if (!bannerData.plainTopButtonText.isNullOrEmpty()) {
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(R.dimen.hds_banner_spacing_small),
                            ),
                        )
                    }
                }

                else -> {
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(R.dimen.hds_banner_spacing_small),
                        ),
                    )
                }
            }
        }
    }
}
