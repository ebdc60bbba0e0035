/*
 * Renders a generic welcome chat payload as a white, elevated card. The card holds a header row
 * (picture, bold title, and a chat icon with the subtitle), then a full-width divider. Below that
 * come an address section and a notes section, each drawn only when its value in the payload's
 * extras is present and not empty. Both extras values are read once at the top of each composition
 * and then only checked inside the card. All spacing, text sizes, colors and fonts come from
 * resources instead of literals.
 */
package com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.DividerType
import com.quadevel.designsystem.compose.atoms.dividerWidget
import com.quadevel.madura.chat.messagetypes.genericwelcome.GenericWelcomeMimeTypePayload

/**
 * This function represents the Widget of the Chat Welcome Layout
 */
@Suppress("LongMethod")
@Composable
internal fun ChatWelcomeTemplate(genericWelcomeMimeTypePayload: GenericWelcomeMimeTypePayload) {
    // Safe calls make this null when the payload has no extras object. The later `isNullOrEmpty`
    // check treats that null the same as an empty string, so a missing key and a missing extras
    // object both hide the address section.
    val address: String? = genericWelcomeMimeTypePayload.extras?.optString("Address")
    // Read the same way as the address, with the same null handling. It decides only whether the
    // notes title and text are drawn, not the divider above them.
    val notes: String? = genericWelcomeMimeTypePayload.extras?.optString("Notes")

    // The card's content lambda runs in a column scope. That is why the header column, the
    // divider, the spacer and the details column stack vertically. The content color is
    // transparent, so every child sets its own text color or icon tint rather than inheriting one
    // from the card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(R.dimen.margin_12dp)),
        shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp)),
        colors =
        CardColors(
            containerColor = Color.White,
            contentColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.Transparent
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = dimensionResource(R.dimen.margin_2dp)
        ),
        content = {
            Column(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(R.dimen.margin_8dp),
                        bottom = dimensionResource(R.dimen.margin_8dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This header row has 12dp side padding and 8dp bottom padding. `CenterVertically`
                // keeps the 50dp picture centered against the title and subtitle column, whatever
                // height that column ends up with.
                Row(
                    modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(R.dimen.margin_12dp),
                            end = dimensionResource(R.dimen.margin_12dp),
                            bottom = dimensionResource(R.dimen.margin_8dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The picture is purely decorative, so a null content description keeps it out
                    // of accessibility services. Its 50dp size sets the minimum height of the
                    // header row.
                    Image(
                        painter = painterResource(com.quadevel.madura.ui.R.drawable.ic_picking_up_order),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.margin_50dp))
                    )
                    // This 4dp gap adds to the 4dp start padding on the title, so the title text
                    // begins 8dp to the right of the picture.
                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_4dp)))
                    // This column stacks the title above the subtitle row, both aligned to the
                    // start edge beside the picture.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A null title falls back to an empty string, so the Text still takes its
                        // place and the subtitle row below keeps its position. The font size
                        // converts a Dp dimension resource to sp through the current density. If
                        // `loadFontOrDefault` returns null, `fontFamily` is null and Text uses its
                        // default font.
                        Text(
                            text = genericWelcomeMimeTypePayload.title ?: "",
                            modifier = Modifier.padding(start = dimensionResource(R.dimen.margin_4dp)),
                            color = colorResource(R.color.color_333333),
                            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_16sp).toSp() },
                            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)?.let { FontFamily(it) },
                            textAlign = TextAlign.Start
                        )
                        // `Alignment.Top` lines up the top of the icon with the top of the
                        // subtitle, and both carry 2dp of top padding so they stay aligned.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // `size` is applied before `padding`, so the padding eats into the
                            // 20dp box rather than enlarging it. The space left for the icon is 20
                            // − 4 − 2 = 14dp wide and 20 − 2 = 18dp tall. Its tint is applied to
                            // the icon drawable's pixels.
                            Icon(
                                painter = painterResource(com.quadevel.madura.ui.R.drawable.ic_chat_icon),
                                contentDescription = "",
                                modifier =
                                Modifier.size(dimensionResource(R.dimen.margin_20dp))
                                    .padding(
                                        top = dimensionResource(R.dimen.margin_2dp),
                                        start = dimensionResource(R.dimen.margin_4dp),
                                        end = dimensionResource(R.dimen.margin_2dp)
                                    ),
                                tint = colorResource(com.quadevel.madura.ui.R.color.color_1f91bf)
                            )
                            // As with the title, a null subtitle becomes an empty string. The
                            // subtitle is smaller (14sp) and uses the regular font instead of the
                            // bold one.
                            Text(
                                text = genericWelcomeMimeTypePayload.subTitle ?: "",
                                modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_2dp)),
                                color = colorResource(com.quadevel.madura.ui.R.color.back_button_color),
                                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                                fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) },
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
            }
            dividerWidget(
                color = colorResource(R.color.grey_chip_disable),
                dividerType = DividerType.BasicHorizontal,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_8dp)))
            // Address UI will show only if Address is available in extras fields.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // `isNullOrEmpty` lets the compiler smart-cast `address` to a non-null String
                // inside this block. That is why it can be passed straight to Text below. A blank
                // but non-empty value, such as a single space, still shows the section.
                if (!address.isNullOrEmpty()) {
                    // This is the bold, localized section label. It has 12dp side padding,
                    // matching the header row, so the label lines up with the picture's left edge.
                    Text(
                        text = stringResource(com.quadevel.madura.ui.R.string.address),
                        modifier = Modifier.padding(
                            top = dimensionResource(R.dimen.margin_4dp),
                            start = dimensionResource(R.dimen.margin_12dp),
                            end = dimensionResource(R.dimen.margin_12dp),
                            bottom = dimensionResource(R.dimen.margin_4dp)
                        ),
                        color = colorResource(R.color.color_333333),
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                        fontWeight = FontWeight.Bold,
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)?.let { FontFamily(it) },
                        textAlign = TextAlign.Start
                    )
                    // This line shows the raw address text from extras, with a small top gap under
                    // the label and 8dp below it, before the notes divider.
                    Text(
                        text = address,
                        modifier = Modifier.padding(
                            top = dimensionResource(R.dimen.dp_2),
                            start = dimensionResource(R.dimen.margin_12dp),
                            end = dimensionResource(R.dimen.margin_12dp),
                            bottom = dimensionResource(R.dimen.margin_8dp)
                        ),
                        color = colorResource(R.color.color_333333),
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_regular)?.let { FontFamily(it) },
                        textAlign = TextAlign.Start
                    )
                }

                // Notes UI
                dividerWidget(
                    color = colorResource(R.color.grey_chip_disable),
                    dividerType = DividerType.BasicHorizontal,
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.margin_12dp),
                            vertical = dimensionResource(R.dimen.margin_4dp)
                        )
                        .fillMaxWidth()
                )
                // Notes UI will show only if Notes is available in extras fields.
                if (!notes.isNullOrEmpty()) {
                    // This notes title is styled like the address title, but with 8dp of top
                    // padding. That gap separates it from the divider drawn just above.
                    Text(
                        text = stringResource(com.quadevel.madura.ui.R.string.notes),
                        modifier = Modifier.padding(
                            top = dimensionResource(R.dimen.margin_8dp),
                            start = dimensionResource(R.dimen.margin_12dp),
                            end = dimensionResource(R.dimen.margin_12dp),
                            bottom = dimensionResource(R.dimen.margin_4dp)
                        ),
                        color = colorResource(R.color.color_333333),
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                        fontWeight = FontWeight.Bold,
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)?.let { FontFamily(it) },
                        textAlign = TextAlign.Start
                    )
                    // `notes` is non-null here because of the check above, so `toString()` just
                    // returns the same text. The 4dp bottom padding is the last spacing inside the
                    // card, below the card's own 8dp spacer area.
                    Text(
                        text = notes.toString(),
                        modifier = Modifier.padding(
                            top = dimensionResource(R.dimen.margin_2dp),
                            start = dimensionResource(R.dimen.margin_12dp),
                            end = dimensionResource(R.dimen.margin_12dp),
                            bottom = dimensionResource(R.dimen.margin_4dp)
                        ),
                        color = colorResource(R.color.color_333333),
                        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_regular)?.let { FontFamily(it) },
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
    )
}
