/*
 * Renders a bottom sheet that asks the user to confirm a phone number change, listing the linked
 * services affected and offering cancel and confirm buttons. DeLinkBottomSheetCompose builds the
 * sheet and hands the service list to addServiceItems. addServiceItems emits one DeLinkServiceRow
 * per entry, with dividers between entries. Each row embeds a classic ImageView through
 * AndroidView: createServiceImageView builds the view, and loadServiceImage fills it from the
 * model's image URL. The sheet keeps no state of its own, and both button callbacks go straight to
 * the design-system buttons.
 */
package quadevel.patientmanagement.presentation.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * The caller handles showing and dismissing the sheet, and onCancel and onConfirm are invoked
 * unchanged. The caller's modifier is applied before the width, clip and background, so any
 * padding it adds sits outside the rounded white surface.
 */
@Composable
fun DeLinkBottomSheetCompose(
    modifier: Modifier = Modifier,
    services: List<DeLinkServiceUiModel>,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // The clip has to come before background, because a clip only affects what is drawn after it.
    // If the order were swapped, the white fill would paint square corners past the 16dp rounding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                shape = RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_16dp),
                    topEnd = dimensionResource(id = R.dimen.margin_16dp)
                )
            )
            .background(color = colorResource(id = R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Drag handle of the bottom sheet
        Box(
            modifier = Modifier
                .testTag("bottomSheet_close")
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .width(dimensionResource(id = R.dimen.margin_46dp))
                .height(dimensionResource(id = R.dimen.margin_4dp))
                .background(colorResource(id = R.color.bottomsheet_hook))
        )
        // loadFontOrDefault can yield null here, as the elvis shows. Falling back to
        // Typeface.DEFAULT keeps the heading rendering rather than failing. The font is looked up
        // on each recomposition of this composable.
        val nunitoBoldTypeface: Typeface =
            loadFontOrDefault(LocalContext.current, R.font.nunito_bold) ?: Typeface.DEFAULT
        val nunitoBoldFontFamily = FontFamily(nunitoBoldTypeface)
        Text(
            modifier = Modifier
                .testTag("changedNumber")
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_19dp),
                    top = dimensionResource(id = R.dimen.margin_16dp)
                ),
            text = stringResource(quadevel.patientmanagement.R.string.change_phone_number_to_),
            color = colorResource(id = quadevel.patientmanagement.R.color.pb_text_color),
            fontSize = dimensionResource(R.dimen.textsize_18sp).value.sp,
            fontFamily = nunitoBoldFontFamily
        )
        // This uses the same null fallback as the bold font, and this regular typeface is used for
        // the explanatory paragraph.
        val nunitoTypeface: Typeface = loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT
        val nunitoFontFamily = FontFamily(nunitoTypeface)
        Text(
            modifier = Modifier
                .testTag("otp_through_confirmationChange")
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_19dp),
                    top = dimensionResource(id = R.dimen.margin_8dp),
                    end = 38.dp
                ),
            text = stringResource(quadevel.patientmanagement.R.string.confirmation_through_otp),
            color = colorResource(id = quadevel.patientmanagement.R.color.deLink_text),
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            fontFamily = nunitoFontFamily
        )
        // weight(1f, false) lets the list take only the height its items need, capped at the space
        // left in the Column. A short list therefore keeps the sheet compact, while a long list
        // scrolls and the button row below stays on screen. The contentPadding sits inside the
        // scroll region, so the 16dp top and 28dp bottom gaps scroll with the items.
        LazyColumn(
            modifier = Modifier
                .testTag("linkedServices")
                .weight(1f, false)
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_19dp),
                    end = 38.dp
                ),
            contentPadding = PaddingValues(
                top = dimensionResource(R.dimen.margin_16dp),
                bottom = dimensionResource(R.dimen.margin_28dp)
            )
        ) {
            // The LazyListScope is passed explicitly because addServiceItems is a plain function
            // rather than a scope extension.
            addServiceItems(
                services = services,
                scope = this
            )
        }
        // Both child boxes carry weight(1f), so the cancel and confirm buttons split the width
        // equally. They are separated by the 16dp spacing.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.margin_16dp),
                    vertical = dimensionResource(id = R.dimen.margin_16dp)
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.margin_16dp)),
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .testTag("cancel_button")
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                secondaryButton(
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.MEDIUM,
                        text = stringResource(quadevel.patientmanagement.R.string.cancel),
                        isEnabled = true,
                        onClick = onCancel
                    )
                )
            }
            Box(
                modifier = Modifier
                    .testTag("confirm_button")
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                PrimaryButtonCompose(
                    enabled = true,
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.MEDIUM,
                        text = stringResource(quadevel.patientmanagement.R.string.confirmation_button),
                        isEnabled = true,
                        onClick = onConfirm
                    )
                )
            }
        }
    }
}

/**
 * An empty list adds no items, so the LazyColumn shows only its content padding.
 */
private fun addServiceItems(
    services: List<DeLinkServiceUiModel>,
    scope: LazyListScope
) {
    scope.itemsIndexed(
        items = services,
        itemContent = { index, service ->
            DeLinkServiceRow(model = service)
            // Separator between rows, none after the last one
            if (index < services.lastIndex) {
                Divider(
                    color = colorResource(id = quadevel.patientmanagement.R.color.color_d8d8d8),
                    thickness = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_1dp)
                )
            }
        }
    )
}

/**
 * Each row lays out a fixed 80dp image column on the left and the title on the right. The title
 * takes the remaining width through weight(1f) and wraps onto further lines as needed.
 */
@Composable
private fun DeLinkServiceRow(
    model: DeLinkServiceUiModel,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // factory creates the ImageView once for this AndroidView. update runs after creation and
        // again whenever the model it reads changes on recomposition, so a row that receives a
        // different service reloads its image.
        AndroidView(
            modifier = Modifier
                .testTag("serviceImage")
                .padding(top = dimensionResource(R.dimen.margin_14dp))
                .width(width = dimensionResource(id = R.dimen.margin_80dp)),
            factory = { context -> createServiceImageView(context) },
            update = { loadServiceImage(model = model, imageView = it) }
        )
        val nunitoTypeface: Typeface = loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT
        val nunitoFontFamily = FontFamily(nunitoTypeface)
        Text(
            modifier = Modifier
                .testTag("description")
                .weight(1f)
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_16dp),
                    bottom = dimensionResource(R.dimen.margin_19dp)
                ),
            text = model.title,
            color = colorResource(id = quadevel.patientmanagement.R.color.deLink_text),
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            fontFamily = nunitoFontFamily
        )
    }
}

/**
 * The layout params are needed because AndroidView measures the view inside the 80dp Compose slot.
 */
private fun createServiceImageView(context: Context): ImageView {
    val imageView = ImageView(context)
    // MATCH_PARENT width makes the image fill the 80dp slot. WRAP_CONTENT height, combined with
    // adjustViewBounds below, lets the view's height follow the loaded image's aspect ratio
    // instead of staying fixed.
    imageView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    imageView.adjustViewBounds = true
    return imageView
}

private fun loadServiceImage(
    model: DeLinkServiceUiModel,
    imageView: ImageView
) {
    // A new loader is created on every update call. It requests the model's URL and shows the
    // placeholder drawable in the view while the image loads. Both the fit and centerCrop format
    // options are passed in the chain, and into() targets the row's ImageView.
    ImageLoader.create()
        .load(Configurations.ImageUrlConfig(model.imageUrl))
        .placeholder(Configurations.PlaceHolderUrlConfig(com.quadevel.flores.R.drawable.ic_country_placeholder))
        .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
        .format(Configurations.FormatConfig(IImageLoader.Formats.centerCrop))
        .into(imageView)
}
