/*
 * Builds the Compose content of a bottom sheet that asks the user to log in, driven by the login
 * prompt configuration obtained from Flores. LoginRedirectionBottomSheetContent reads that
 * configuration on each composition and picks a language variant through LangUtil. It then lays
 * out a close control, an optional title and subtitle, a dashed divider, the message list rendered
 * by GetList, and a login button. The two callbacks are the sheet's only outputs: the close row
 * calls onDismiss and the button calls onButtonClicked. Test tags on the elements are exposed as
 * resource ids for UI tests.
 */
package com.quadevel.flores.dialogs

import android.content.Context
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.dashedBorder
import com.quadevel.flores.Flores
import com.quadevel.flores.auth.internal.network.models.LoginMessage

/**
 * Renders each LoginMessage as a row with its icon on the left and its title and subtitle stacked
 * to the right. isDefault selects the text variant: true reads the default field, and false reads
 * the id field. A missing title or subtitle object, or a null chosen variant, leaves that line out
 * rather than showing empty text. Fonts come from context.loadFontOrDefault and fall back to
 * Typeface.DEFAULT when that returns null.
 */
@Composable
internal fun GetList(items: List<LoginMessage>, isDefault: Boolean, context: Context) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimensionResource(id = R.dimen.margin_5dp),
                vertical = dimensionResource(id = R.dimen.margin_10dp)
            )
            .testTag("rvMessages")
    ){
        // The index feeds the per-row test tag, so the third message is tagged messageItem_2. Tags
        // therefore follow list position, not message identity.
        itemsIndexed(items) { i, it ->
            Row(modifier = Modifier
                .fillMaxSize()
                .padding( vertical = dimensionResource(id = R.dimen.margin_5dp))
                .testTag("messageItem_$i"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {
                // Coil loads the icon asynchronously from whatever it.icon holds, at a fixed 50dp
                // square so the row keeps its size while loading. A null content description makes
                // accessibility services skip it.
                AsyncImage(model = it.icon, contentDescription = null, modifier = Modifier.size(dimensionResource(
                    id = R.dimen.margin_50dp
                )))
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_13dp)))
                Column(horizontalAlignment = Alignment.Start) {
                    Box {
                        // Inside the let below, `it` is rebound to the string, but the Text uses
                        // the local title, which is smart-cast to non-null by the safe call.
                        val title =
                            if (isDefault) it.title?.default else it.title?.id
                        title?.let {
                            Text(
                                text = title,
                                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                                fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }

                    Box {
                        // The subtitle uses a grey color and a 17sp line height over 14sp text, so
                        // wrapped lines are spaced more loosely than the title.
                        val subtitle =
                            if (isDefault) it.subtitle?.default else it.subtitle?.id
                        subtitle?.let {
                            Text(
                                text = subtitle,
                                color = colorResource(id = R.color.color_666666),
                                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                                fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT),
                                lineHeight = dimensionResource(id = R.dimen.textsize_17sp).value.sp,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun LoginRedirectionBottomSheetContent(
    onButtonClicked: () -> Unit,
    onDismiss: () -> Unit
) {
    // The language check runs once per composition, and the same flag is passed to GetList as
    // isDefault. The header and the list therefore always show the same variant.
    val context = LocalContext.current
    val isEnglish = LangUtil.isEnglishVersion(context)
    // If either the login configuration or its prompt configuration is null, config is null. That
    // hides the title, subtitle and message list, while the close control, divider and login
    // button still render.
    val config = Flores.getLoginConfiguration()?.loginPromptConfiguration
    val arrayList = config?.messages

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = com.quadevel.designsystem.R.color.background_hds_background_color_dark))
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_14dp),
                    topEnd = dimensionResource(id = R.dimen.margin_14dp)
                )
            )
            .semantics(mergeDescendants = false) {
                // This exposes the testTag values below as resource ids, which tools such as
                // UiAutomator need to find Compose nodes. Setting mergeDescendants to false keeps
                // the child nodes separate.
                testTagsAsResourceId = true
             },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = com.quadevel.flores.R.color.white))
                .padding(
                    horizontal = dimensionResource(id = R.dimen.margin_16dp),
                    vertical = dimensionResource(id = R.dimen.margin_4dp)
                ),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopEnd){
                // The clickable covers the whole row, so tapping either the close text or the icon
                // calls onDismiss. Nothing here hides the sheet itself; the caller is only
                // notified.
                Row(modifier = Modifier
                    .clickable { onDismiss.invoke() }
                    .testTag("btClose"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = stringResource(com.quadevel.flores.R.string.fl_close),
                        modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.margin_4dp)),
                        color = colorResource(id = com.quadevel.flores.R.color.warm_grey),
                        fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                        fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT)
                    )
                    // The tint reuses the close text's warm_grey, so the icon and its label match
                    // whatever the drawable's own color is.
                    Image(painter = painterResource(id = com.quadevel.designsystem.R.drawable.hd_ic_close),
                        contentDescription = "",
                        modifier = Modifier.size(dimensionResource(id = R.dimen.margin_18dp)),
                        colorFilter = ColorFilter.tint(color = colorResource(id = com.quadevel.flores.R.color.warm_grey)))
                }
            }

            Box(contentAlignment = Alignment.Center) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimensionResource(id = R.dimen.margin_10dp)),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The outer check only tests that the title object exists. The let inside also
                    // skips the Text when the chosen language variant is null, so both must be
                    // present for the title to appear.
                    if (config?.title != null) {
                        // Top Title
                        Box {
                            val title = if (isEnglish) config.title?.default else config.title?.id
                            title?.let {
                                Text(
                                    text = title,
                                    modifier = Modifier.testTag("tvTitle"),
                                    fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                                    fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT),
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        }
                    }
                    // This follows the same two-step rule as the title: the subtitle object must
                    // exist and its variant for the current language must be non-null.
                    if (config?.subtitle != null) {
                        Box {
                            val subtitle = if (isEnglish) config.subtitle?.default else config.subtitle?.id
                            subtitle?.let {
                                Text(
                                    text =  subtitle,
                                    modifier = Modifier.testTag("tvSubtitle"),
                                    color = colorResource(id = R.color.color_666666),
                                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                                    fontFamily = FontFamily(context.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT),
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        }
                    }
                }
            }

            // A 1dp-high box whose dashed border, drawn with the 2dp and 1dp values in e6e6e6,
            // forms the separator between the header and the message list.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.margin_1dp))
                .dashedBorder(
                    dimensionResource(id = R.dimen.margin_2dp),
                    colorResource(id = R.color.color_e6e6e6),
                    dimensionResource(id = R.dimen.margin_1dp)
                )
            )
            // With no messages configured, the list is skipped entirely. An empty but non-null
            // list still enters GetList and renders only its padding.
            if (arrayList != null) {
                GetList(items = arrayList, isEnglish,context)
            }

            Box(modifier = Modifier
                .testTag("btLogin"),
                contentAlignment = Alignment.TopStart
            ) {
                // The button is always enabled, and its click only forwards to onButtonClicked.
                // Acting on the login request is left to the caller.
                PrimaryButtonCompose(
                    enabled = true,
                    buttonAttributes = ButtonAttributes(
                        text = stringResource(com.quadevel.flores.R.string.text_button_login),
                        isEnabled = true,
                        buttonHeight = ButtonHeight.LARGE,
                        onClick = { onButtonClicked.invoke() }
                    )
                )
            }
            // Keeps a 13dp gap below the login button so it does not sit on the bottom edge of the
            // sheet.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_13dp)))
        }
    }
}
