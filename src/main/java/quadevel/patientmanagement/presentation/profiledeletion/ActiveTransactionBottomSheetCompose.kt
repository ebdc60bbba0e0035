/*
 * Draws the body of a bottom sheet: a drag handle, a centred title, a description line and one
 * large primary button. It has only two inputs. The click callback goes straight to the button,
 * and the optional text is formatted into the description string resource. Colours, spacing, text
 * sizes and fonts all come from resources in the design-system module, the shared commons module
 * and this module. The composable holds no state of its own, so the caller decides when the sheet
 * is shown and what a click does.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * The description argument may be null, and the description text handles that case. The click
 * callback is never invoked here, only handed to the button.
 */
@Composable
fun ActiveTransactionBottomSheetCompose(
    onViewHistoryClick: () -> Unit,
    description: String?
) {
    // The clip rounds only the top two corners, using the margin_16dp dimension as radius, and
    // leaves the bottom corners square. The inner Column gets margin_16dp padding at the sides,
    // margin_8dp at the top and margin_16dp at the bottom. Its children are stacked from the top
    // and start-aligned unless a child overrides that.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = colorResource(id = R.color.background_hds_background_color_dark),
            )
            .clip(
                shape = RoundedCornerShape(
                    topStart = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                    topEnd = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                )
            ),
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp))
                    .padding(
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                        bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // Drag handle bar
                Box(modifier = Modifier
                    .width(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_46dp))
                    .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp))
                    .background(
                        color = colorResource(id = quadevel.patientmanagement.R.color.color_f0f0f0),
                        shape = RoundedCornerShape(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_2dp))
                    ))

                // The title centres itself with align, overriding the Column's start alignment,
                // while the drag handle above it stays at the start edge. The text size takes the
                // numeric value of a dimension resource and reuses it as sp. If loadFontOrDefault
                // returns null, the font falls back to Typeface.DEFAULT.
                Text(
                    text = stringResource(id = quadevel.patientmanagement.R.string.active_transactin_title),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            top = dimensionResource(id = quadevel.patientmanagement.R.dimen.margin_20dp)
                        ),
                    color = colorResource(id = quadevel.patientmanagement.R.color.color_424242),
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(
                            LocalContext.current,
                            com.quadevel.androidcommons.R.font.nunito_bold
                        ) ?: Typeface.DEFAULT
                    )
                )

                // This Box adds margin_6dp above and margin_18dp below the description. The Text
                // inside adds its own margin_8dp top padding, so the gap below the title is the
                // sum of both top paddings.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_6dp),
                            bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_18dp)
                        )
                ) {

                    // A null description is replaced with an empty string before it is passed as
                    // the format argument of the string resource, so the format never receives
                    // null. The regular-weight font falls back to Typeface.DEFAULT the same way as
                    // the title.
                    Text(
                        text = stringResource(
                            id = quadevel.patientmanagement.R.string.active_transaction_desc,
                            description ?: ""
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)),
                        color = colorResource(id = quadevel.patientmanagement.R.color.color_424242),
                        fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(
                            loadFontOrDefault(
                                LocalContext.current,
                                com.quadevel.androidcommons.R.font.nunito
                            ) ?: Typeface.DEFAULT
                        )
                    )
                }

                // The button uses ButtonHeight.LARGE and forwards onViewHistoryClick unchanged as
                // its onClick. Its third ButtonAttributes argument is passed positionally as true.
                PrimaryButtonCompose(
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(id = quadevel.patientmanagement.R.string.btn_view_history_text),
                        true,
                        onClick = onViewHistoryClick
                    )
                )
            }
        },
    )
}
