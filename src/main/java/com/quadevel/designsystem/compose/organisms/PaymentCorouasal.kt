/*
 * Draws a payment-method picker screen in Jetpack Compose from fixed text and design-system
 * resources, with no parameters or callbacks. PaymentMethodsScreen stacks two cards inside a
 * Scaffold. The first card holds one account row with a logo, a title and a balance. The second
 * card holds a NavHost, a tab row and three rows built by SeparatePaymentMethods and
 * SeparatePaymentMethodsInvalid. One remembered navController is handed to both the NavHost and
 * the tab attributes, so the tab row and the destinations work on the same back stack. The invalid
 * row differs from the normal one in three ways: it dims its content, passes a null selected index
 * and adds an info label.
 */
package com.quadevel.designsystem.compose.organisms

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.Label
import com.quadevel.designsystem.compose.atoms.LabelSize
import com.quadevel.designsystem.compose.atoms.LabelType
import com.quadevel.designsystem.compose.atoms.RadioButton
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.LabelAttributes
import com.quadevel.designsystem.compose.data.TabAttributesData
import com.quadevel.designsystem.compose.molecules.TabRowWithDynamicTabs
import com.quadevel.designsystem.compose.molecules.TabStyle
import com.quadevel.designsystem.compose.molecules.addTabDestination
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Serves as the NavHost start destination, as a registered tab destination and as the first entry
 * of tabsList. Keeping one constant keeps those three uses identical.
 */
const val digitalWallet = "Digital wallet"

/**
 * Screen entry point. The whole screen comes from resources and literals, so recomposition always
 * produces the same layout.
 */
@Composable
fun PaymentMethodsScreen() {
    rememberScaffoldState()
    // The controller is remembered, so it survives recomposition. The same instance must reach
    // both NavHost and TabAttributesData, or tab clicks and destinations would act on different
    // back stacks.
    val navController = rememberNavController()
    // The test tag comes from the DesignSystemIdentifier enum-like value, so UI tests can find the
    // screen by DesignSystemIdentifier.PAYMENT_METHODS rather than by a hard-coded string.
    Scaffold(
        modifier = Modifier.background(Color.LightGray).semantics {
            testTag = DesignSystemIdentifier.PAYMENT_METHODS.value
        }
    ) { padding: PaddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensionResource(R.dimen.hds_payment_method_spacing_small))
        ) {

            // Header card. It uses the article-card radius and surface color, while the second
            // card uses the payment-method radius and surface color. Both cards share the article
            // border width and a 1dp elevation, which is the same as 1.dp.
            Card(
                shape = RoundedCornerShape(
                    dimensionResource(R.dimen.hds_article_card_border_radius)
                ),
                backgroundColor = colorResource(id = R.color.color_white),
                border = BorderStroke(
                    width = dimensionResource(R.dimen.hds_article_card_border_width),
                    color = colorResource(id = R.color.hds_article_card_color_surface)
                ),
                elevation = Dp(1f),
                content = {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(dimensionResource(R.dimen.hds_payment_method_spacing_small)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // With SpaceBetween, the space left after measuring the logo, spacers,
                        // text column and radio button is spread evenly between them. The
                        // horizontal padding is medium and the vertical padding is small.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = dimensionResource(R.dimen.hds_payment_method_padding_medium),
                                    top = dimensionResource(R.dimen.hds_payment_method_spacing_small),
                                    end = dimensionResource(R.dimen.hds_payment_method_padding_medium),
                                    bottom = dimensionResource(R.dimen.hds_payment_method_spacing_small)
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The explicit CenterVertically only repeats the Row's own
                            // verticalAlignment. Because contentDescription is null, accessibility
                            // services skip the image.
                            Image(
                                modifier = Modifier.align(Alignment.CenterVertically),
                                painter = painterResource(id = R.drawable.gopay),
                                contentDescription = null
                            )

                            // Fixed small gap between the logo and the text column. The same
                            // dimension is used in both row composables below, so the rows line
                            // up.
                            Spacer(
                                modifier = Modifier.width(dimensionResource(R.dimen.hds_payment_method_spacing_small))
                            )

                            // Inside a Row, a child without weight is measured against the width
                            // still free, so this column takes 80% of what remains after the logo
                            // and spacer. For example, 250dp free gives 200dp, leaving 50dp for
                            // the large spacer and the radio button.
                            Column(
                                modifier = Modifier.fillMaxWidth(
                                    .8f
                                ),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The Modifier.align(CenterHorizontally) overrides the column's
                                // Start alignment for this child, so the title is centered within
                                // the 80% column. The title weight integer is applied twice, to
                                // TextStyle.fontWeight and to the Google Font entry, so the
                                // requested weight matches the one font in the family.
                                Text(
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    text = "Go Pay ********0278",
                                    style = TextStyle(
                                        color = colorResource(id = R.color.hds_payment_method_color_text_primary),
                                        fontSize = dimensionResource(R.dimen.hds_payment_method_text_title_font_size).value.sp,
                                        fontWeight = fontWeight(
                                            integerResource(
                                                R.integer.hds_payment_method_text_title_font_weight
                                            )
                                        ),
                                        fontFamily = FontFamily(
                                            Font(
                                                googleFont = GoogleFont(stringResource(id = R.string.hds_payment_method_text_title_font_family)),
                                                fontProvider = getProvider(),
                                                weight = fontWeight(
                                                    integerResource(
                                                        R.integer.hds_payment_method_text_title_font_weight
                                                    )
                                                )
                                            )
                                        )
                                    )
                                )
                                // The subtitle style follows the same pattern as the title but
                                // uses the subtitle size, weight and family resources. Its 8dp top
                                // padding separates it from the title line.
                                Text(
                                    modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .padding(top = 8.dp),
                                    text = "Balance Rp999.999",
                                    style = TextStyle(
                                        color = colorResource(id = R.color.hds_payment_method_color_text_primary),
                                        fontSize = dimensionResource(R.dimen.hds_payment_method_text_subtitle_font_size).value.sp,
                                        fontWeight = fontWeight(
                                            integerResource(
                                                R.integer.hds_payment_method_text_subtitle_font_weight
                                            )
                                        ),
                                        fontFamily = FontFamily(
                                            Font(
                                                googleFont = GoogleFont(stringResource(id = R.string.hds_payment_method_text_subtitle_font_family)),
                                                fontProvider = getProvider(),
                                                weight = fontWeight(
                                                    integerResource(
                                                        R.integer.hds_payment_method_text_subtitle_font_weight
                                                    )
                                                )
                                            )
                                        )
                                    )
                                )
                            }

                            // The large gap sits before the radio button. Because the text column
                            // already claimed 80% of the free width, this spacer and the button
                            // share what is left.
                            Spacer(
                                modifier = Modifier.width(dimensionResource(R.dimen.hds_payment_method_spacing_large))
                            )

                            // Passes selectedIndex 0 against a one-entry option list, so the index
                            // points at that list's only entry. The invalid row passes null
                            // instead.
                            RadioButton(
                                enabled = true,
                                color = colorResource(id = R.color.hds_button_color_h4c),
                                selectedIndex = 0,
                                radioOptions = listOf("")
                            )
                        }
                        // The divider sits inside the card's column, under the account row, so it
                        // spans the card's padded width.
                        dividerWidget(dividerType = DividerType.BasicHorizontal)
                    }
                }
            )

            // In a Column, only the height of this spacer separates the two cards. Modifier.size
            // also fixes its width, which has no effect on the vertical layout.
            Spacer(
                modifier = Modifier.size(dimensionResource(R.dimen.hds_payment_method_padding_medium))
            )

            // The inner Column has no fill modifier, so this card wraps its content: the NavHost,
            // the tab row and three payment rows, in that vertical order.
            Card(
                shape = RoundedCornerShape(
                    dimensionResource(R.dimen.hds_payment_method_border_radius)
                ),
                backgroundColor = colorResource(id = R.color.color_white),
                border = BorderStroke(
                    width = dimensionResource(R.dimen.hds_article_card_border_width),
                    color = colorResource(id = R.color.hds_payment_method_color_surface)
                ),
                elevation = Dp(1f),
                content = {
                    Column(
                        modifier = Modifier
                            .background(Color.White)
                    ) {
                        // The startDestination has to be one of the routes that the builder
                        // registers. Using the digitalWallet constant in both places keeps them
                        // identical. The other two names are literals that also appear in tabsList
                        // below, so renaming one means editing both lists together.
                        NavHost(
                            navController = navController,
                            startDestination = digitalWallet,
                            builder = {
                                addTabDestination(digitalWallet)
                                addTabDestination("Virtual Account")
                                addTabDestination("Credit Card/Debit")
                            }
                        )

                        // The tab labels are listed in the same order as the destinations are
                        // registered. The onTabClick lambda is empty, so a click triggers no extra
                        // action from this screen.
                        val attributesData = TabAttributesData(
                            navController = navController,
                            tabsList = listOf(
                                digitalWallet, "Virtual Account", "Credit Card/Debit"
                            ),
                            tabStyle = TabStyle.H4C,
                            onTabClick = {}
                        )

                        // Composed after the NavHost, so the tab row is laid out below whatever
                        // the NavHost draws in this Column.
                        TabRowWithDynamicTabs(attributesData)

                        // Each row call builds its own Row and divider from resources and shares
                        // no state with the others, so repeated calls render identical rows.
                        SeparatePaymentMethods()
                        SeparatePaymentMethods()
                        // The dimmed variant comes last, so its info label and divider end the
                        // card.
                        SeparatePaymentMethodsInvalid()
                    }
                }
            )
        }
    }
}

/**
 * Renders one selectable account row followed by a horizontal divider. It has no parameters, so
 * every call renders the same logo, balance text and radio state.
 */
@Composable
fun SeparatePaymentMethods() {
    Column {
        // The padding matches the header row exactly, which keeps these rows aligned with the
        // header card's row. Unlike the header row, this one has no horizontal arrangement, so its
        // children pack from the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.hds_payment_method_padding_medium),
                    top = dimensionResource(R.dimen.hds_payment_method_spacing_small),
                    end = dimensionResource(R.dimen.hds_payment_method_padding_medium),
                    bottom = dimensionResource(R.dimen.hds_payment_method_spacing_small)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses the same drawable as the header card. Because contentDescription is null,
            // accessibility services do not announce it.
            Image(
                modifier = Modifier.align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.gopay),
                contentDescription = null
            )

            // Uses the same small gap as the header row, so the logos and text start at matching
            // offsets.
            Spacer(
                modifier = Modifier.width(dimensionResource(R.dimen.hds_payment_method_spacing_small))
            )

            // This is a Row rather than a Column because it holds only one line. It claims 80% of
            // the width remaining after the logo and spacer, the same rule as in the header.
            Row(
                modifier = Modifier.fillMaxWidth(
                    .8f
                )
            ) {
                // Unlike the header subtitle, this TextStyle sets no fontWeight. The subtitle
                // weight resource therefore reaches only the Font entry of the family. The 8dp
                // start padding adds to the small spacer before it.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 8.dp),
                    text = "Balance Rp999.999",
                    style = TextStyle(
                        color = colorResource(id = R.color.hds_payment_method_color_text_primary),
                        fontSize = dimensionResource(R.dimen.hds_payment_method_text_subtitle_font_size).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont(stringResource(id = R.string.hds_payment_method_text_subtitle_font_family)),
                                fontProvider = getProvider(),
                                weight = fontWeight(
                                    integerResource(
                                        R.integer.hds_payment_method_text_subtitle_font_weight
                                    )
                                )
                            )
                        )
                    )
                )
            }

            // The large gap before the radio button, the same as in the header row. It takes part
            // of the 20% of free width left by the text row.
            Spacer(
                modifier = Modifier.width(dimensionResource(R.dimen.hds_payment_method_spacing_large))
            )

            // The selectedIndex of 0 on a one-entry list matches the header row's button. The
            // enabled flag is true, as in every row on this screen.
            RadioButton(
                enabled = true,
                color = colorResource(id = R.color.hds_button_color_h4c),
                selectedIndex = 0,
                radioOptions = listOf("")
            )
        }
        // The divider closes each row. Stacked calls of this function are therefore separated by a
        // line.
        dividerWidget(dividerType = DividerType.BasicHorizontal)
    }
}

/**
 * A disabled-looking account row. It reuses the normal row layout but dims the logo and text,
 * leaves the radio button without a selected index, and adds an info label row before the divider.
 */
@Composable
fun SeparatePaymentMethodsInvalid() {
    Column {
        // The bottom padding is left out here, unlike the normal row, so the label row below sits
        // directly under this row. That label row in turn has no vertical padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.hds_payment_method_padding_medium),
                    top = dimensionResource(R.dimen.hds_payment_method_spacing_small),
                    end = dimensionResource(R.dimen.hds_payment_method_padding_medium)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Modifier.alpha(.5f) draws the image at half opacity. It follows align, so it only
            // affects how the image is drawn, not where it is placed.
            Image(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .alpha(
                        .5f
                    ),
                painter = painterResource(id = R.drawable.gopay),
                contentDescription = null
            )

            Spacer(
                modifier = Modifier.width(dimensionResource(R.dimen.hds_payment_method_spacing_small))
            )

            // Keeps the 80% width rule of the normal row, so the text starts at the same position
            // and the radio buttons line up across rows.
            Row(
                modifier = Modifier.fillMaxWidth(
                    .8f
                )
            ) {
                // The alpha is applied after the padding, so the whole padded text is drawn at
                // half opacity. The resulting color is the primary text color at 50%, the same
                // fading used on the logo.
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 8.dp)
                        .alpha(
                            .5f
                        ),
                    text = "Insufficient Balance Rp0",
                    style = TextStyle(
                        color = colorResource(id = R.color.hds_payment_method_color_text_primary),
                        fontSize = dimensionResource(R.dimen.hds_payment_method_text_subtitle_font_size).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont(stringResource(id = R.string.hds_payment_method_text_subtitle_font_family)),
                                fontProvider = getProvider(),
                                weight = fontWeight(
                                    integerResource(
                                        R.integer.hds_payment_method_text_subtitle_font_weight
                                    )
                                )
                            )
                        )
                    )
                )
            }

            // Uses the same large spacer as the other rows, so this radio button sits in the same
            // column as theirs.
            Spacer(
                modifier = Modifier.width(dimensionResource(R.dimen.hds_payment_method_spacing_large))
            )

            // Passes selectedIndex null where the other rows pass 0, over the same one-entry
            // option list. This is the only argument that differs from the other rows' buttons.
            RadioButton(
                enabled = true,
                color = colorResource(id = R.color.hds_button_color_h4c),
                selectedIndex = null,
                radioOptions = listOf("")
            )
        }

        // Only horizontal padding is set, so the label sits right under the dimmed row and lines
        // up with the row content at the medium inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.hds_payment_method_padding_medium),
                    end = dimensionResource(R.dimen.hds_payment_method_padding_medium)
                )
        ) {

            // The first constructor argument is passed by position and the rest by name, which
            // Kotlin allows only while the positional one keeps its place first. The label shows
            // the info-outline drawable next to its text, at the Normal size and in the Neutral
            // style.
            Label(
                labelAttributes = LabelAttributes(
                    false,
                    imageRequired = true,
                    imageSrc = R.drawable.hd_ic_info_outline,
                    text = "Neutral with no background Small",
                    labelSize = LabelSize.Normal,
                    labelType = LabelType.Neutral
                )
            )
        }

        // The divider comes after the label row, so the divider closes the combined row and label
        // as one block.
        dividerWidget(dividerType = DividerType.BasicHorizontal)
    }
}
