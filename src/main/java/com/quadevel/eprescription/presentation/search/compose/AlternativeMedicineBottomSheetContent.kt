/*
 * Renders the product list in a bottom sheet for limited-stock or substitute medicines, with one
 * row per product built from shared sub-composables. The top-level sheet passes the product list,
 * the mode flag and the threshold down to each row. Each row builds its name, category, discount,
 * merchant, risk-badge and stock-label parts from the same Product. All functions are stateless
 * and take no state of their own, apart from two values remembered inside rows, so every click is
 * reported upward through the callbacks. Each callback receives the item's list index as its
 * position.
 */
package com.quadevel.eprescription.presentation.search.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RiskType
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.util.PregnancyRiskDisplay
import com.quadevel.eprescription.util.getPregnancyRiskDisplay

import kotlin.math.roundToInt

/**
 * Stateless Compose content for the limited-stock and substitute medicine bottom sheets.
 *
 * [isSubstitute] selects the substitute title and description instead of the limited-stock ones.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun alternativeMedicineBottomSheetContent(
    products: List<Product>,
    isSubstitute: Boolean,
    limitedStockThreshold: Long,
    onItemClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onInfoClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onVisualCueClicked: () -> Unit,
    onSubstituteClicked: (product: Product, position: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Bold and regular Nunito families from the shared commons module; the bold one styles the
    // title and the regular one the description.
    val nunitoBold = FontFamily(Font(com.quadevel.androidcommons.R.font.nunito_bold))
    val nunito = FontFamily(Font(com.quadevel.androidcommons.R.font.nunito))

    // The mode flag only chooses which title and description strings appear. The list content and
    // the callbacks are the same in both modes.
    val titleRes: Int = if (isSubstitute) R.string.substitute_title else R.string.limited_stock_title
    val descRes: Int = if (isSubstitute) R.string.substitute_desc else R.string.limited_stock_desc

    // fillMaxHeight(0.7f) caps the sheet at 70% of the height it is offered. testTagsAsResourceId
    // exposes the testTag values below as resource ids to UI automation tools.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .semantics { testTagsAsResourceId = true }
            .fillMaxHeight(0.7f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The drag handle is centred on its own, while every other child stays start-aligned.
        DragHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(titleRes),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("alt_medicine_title"),
            fontFamily = nunitoBold,
            fontSize = 16.sp,
            color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(descRes),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("alt_medicine_desc"),
            color = colorResource(com.quadevel.androidcommons.R.color.color_666666),
            fontFamily = nunito,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // weight(1f) gives the list whatever height is left after the header texts and spacers, so
        // the list scrolls inside the capped sheet instead of pushing the sheet taller.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = dimensionResource(R.dimen.dp_4))
                .testTag("alt_medicine_list"),
        ) {
            // The item key falls back from productId to productName and then to hashCode.
            // LazyColumn requires every key to be unique within the list, so two products sharing
            // an id or a name would collide.
            itemsIndexed(
                items = products,
                key = { _, product -> product.productId ?: product.productName ?: product.hashCode() },
            ) { index, product ->
                PopulatedMedicineItem(
                    product = product,
                    isSubstitute = isSubstitute,
                    limitedStockThreshold = limitedStockThreshold,
                    index = index,
                    onItemClicked = onItemClicked,
                    onInfoClicked = onInfoClicked,
                    onVisualCueClicked = onVisualCueClicked,
                    onSubstituteClicked = onSubstituteClicked,
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Builds one row of the bottom sheet. It has a thumbnail, then a column with the name, the
 * category or selling unit, an optional discount badge and the merchant, followed by risk badges
 * and the stock/substitute action row. Clicking anywhere on the row reports the product, its index
 * and the mode flag through onItemClicked.
 */
@Composable
fun PopulatedMedicineItem(
    product: Product,
    isSubstitute: Boolean,
    limitedStockThreshold: Long,
    index: Int,
    onItemClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onInfoClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onVisualCueClicked: () -> Unit,
    onSubstituteClicked: (product: Product, position: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered per basePrice and threshold, so the percentage is recomputed only when either one
    // changes.
    val discountPercent: Int? = remember(product.basePrice, limitedStockThreshold) {
        // All three guards are required: the threshold must be positive, which avoids division by
        // zero, the price must be positive, and the price must be strictly below the threshold.
        // Example: threshold 1000 and price 750 give (250 × 100.0 / 1000) = 25.0, which rounds to
        // 25. Price 667 gives 33.3, which rounds to 33.
        if (limitedStockThreshold > 0L &&
            product.basePrice > 0L &&
            product.basePrice < limitedStockThreshold
        ) {
            ((limitedStockThreshold - product.basePrice) * 100.0 / limitedStockThreshold).roundToInt()
        } else {
            // A null value suppresses the DiscountBadge below, for example when the price equals
            // or exceeds the threshold.
            null
        }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .clickable(onClick = { onItemClicked(product, index, isSubstitute) })
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            ProductThumbnail(
                imageUrl = product.productThumbNail,
                imageDescription = product.productName,
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ProductNameRow(
                    product = product,
                    isSubstitute = isSubstitute,
                    index = index,
                    onInfoClicked = onInfoClicked,
                )
                ProductCategoryRow(product = product)
                // The badge's test tag uses an empty id when productId is null.
                discountPercent?.let { percent ->
                    DiscountBadge(percent = percent, productId = product.productId.orEmpty())
                }
                // showAvailable is false here, so the merchant row appears whenever merchantName
                // is not blank.
                MerchantNameRow(product = product, showAvailable = false)
            }
        }
        RiskBadgeRow(product = product, onVisualCueClicked = onVisualCueClicked)
        LimitedStockRow(
            product = product,
            isSubstitute = isSubstitute,
            index = index,
            onItemClicked = onItemClicked,
            onSubstituteClicked = onSubstituteClicked,
        )
    }
}

/**
 * A variant of PopulatedMedicineItem. It has no white background and no discount badge. Instead of
 * ProductCategoryRow, it always shows the trimmed selling unit in red, regardless of package
 * availability. The risk badges, the stock row and the click wiring match the populated item.
 */
@Composable
fun ManualSearchMedicineItem(
    product: Product,
    isSubstitute: Boolean,
    index: Int,
    onItemClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onInfoClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onVisualCueClicked: () -> Unit,
    onSubstituteClicked: (product: Product, position: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = { onItemClicked(product, index, isSubstitute) })
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            ProductThumbnail(
                imageUrl = product.productThumbNail,
                imageDescription = product.productName,
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ProductNameRow(
                    product = product,
                    isSubstitute = isSubstitute,
                    index = index,
                    onInfoClicked = onInfoClicked,
                )
                // Null, empty and whitespace-only selling units are all skipped; otherwise the
                // surrounding whitespace is trimmed before display.
                product.sellingUnit?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it.trim(),
                        fontSize = 12.sp,
                        color = colorResource(R.color.red),
                        lineHeight = 16.sp,
                    )
                }
                MerchantNameRow(product = product, showAvailable = false)
            }
        }
        RiskBadgeRow(product = product, onVisualCueClicked = onVisualCueClicked)
        LimitedStockRow(
            product = product,
            isSubstitute = isSubstitute,
            index = index,
            onItemClicked = onItemClicked,
            onSubstituteClicked = onSubstituteClicked,
        )
    }
}

/**
 * A fixed 46×4 dp rounded bar. It is decorative only and has no drag behaviour of its own.
 */
@Composable
fun DragHandle(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(width = 46.dp, height = 4.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(colorResource(com.quadevel.androidcommons.R.color.bottomsheet_hook)),
    )
}

/**
 * Loads the product thumbnail through Coil with a crossfade, at a fixed 40 dp square, cropped and
 * clipped to 4 dp corners. The same placeholder drawable is shown while loading and when the load
 * fails.
 */
@Composable
fun ProductThumbnail(
    imageUrl: String?,
    imageDescription: String?,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .crossfade(true)
        .build()
    AsyncImage(
        model = request,
        contentDescription = imageDescription,
        modifier = modifier.size(40.dp).clip(RoundedCornerShape(4.dp)),
        placeholder = painterResource(id = R.drawable.ic_product_placeholder),
        error = painterResource(id = R.drawable.ic_product_placeholder),
        contentScale = ContentScale.Crop,
    )
}

/**
 * Shows the product name with an optional info icon. The whole row becomes clickable for
 * onInfoClicked only when the icon is shown and the product does not allow substitution. A null
 * productName renders as an empty text.
 */
@Composable
fun ProductNameRow(
    product: Product,
    isSubstitute: Boolean,
    index: Int,
    onInfoClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The info icon is shown only for products whose id is not prefixed with "EPS-".
    val productId = product.productId
    // A null productId hides the icon, and so does an id starting with the prefix, since
    // startsWith is case-sensitive. Example: "EPS-12" hides it, while "eps-12" shows it.
    val showProductInfoIcon = productId != null && !productId.startsWith("EPS-") && product.productId != null
    // When allowSubstitution is true the icon is still drawn, but tapping the name does nothing;
    // taps fall through to the item's own click handler.
    val rowModifier = if (showProductInfoIcon && !product.allowSubstitution) {
        modifier.clickable(onClick = { onInfoClicked(product, index, isSubstitute) })
    } else {
        modifier
    }
    // The test tag falls back to the list index when productId is null, which keeps tags distinct
    // among id-less items.
    Row(
        modifier = rowModifier
            .testTag("medicine_item_name_${product.productId ?: index}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Text(
            text = product.productName.orEmpty(),
            fontFamily = FontFamily.SansSerif,
            fontSize = 14.sp,
            color = colorResource(R.color.color_53565A),
        )
        if (showProductInfoIcon) {
            Icon(
                painter = painterResource(R.drawable.ic_product_info),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}

/**
 * Chooses between two texts. When isPackageAvailable() is true, it shows the description, with
 * null rendered as empty. Otherwise it shows the trimmed selling unit, or nothing if that unit is
 * null or blank.
 */
@Composable
fun ProductCategoryRow(
    product: Product,
    modifier: Modifier = Modifier,
) {
    if (product.isPackageAvailable()) {
        Text(
            text = product.description.orEmpty(),
            modifier = modifier,
            fontSize = 12.sp,
            color = colorResource(R.color.grey),
        )
    } else {
        product.sellingUnit?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it.trim(),
                modifier = modifier,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                color = colorResource(R.color.grey),
            )
        }
    }
}

/**
 * The percent number is placed directly in front of the localized suffix string, with no separator
 * added here. Any space must come from the resource itself.
 */
@Composable
fun DiscountBadge(
    percent: Int,
    productId: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = "$percent${stringResource(R.string.percent_cheaper)}",
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colorResource(R.color.assisted_by_aida_tag))
            .padding(3.dp)
            .testTag("medicine_discount_badge_$productId"),
        fontSize = 12.sp,
        color = colorResource(R.color.aida_tag_color),
    )
}

/**
 * Builds a wrapping row of up to four badges in a fixed order: pregnancy risk, allergy, payer
 * formulary, then provider formulary. The row is emitted only if at least one badge applies.
 */
@Composable
fun RiskBadgeRow(
    product: Product,
    onVisualCueClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Uses only the first risk whose type matches the pregnancy value, ignoring case. It is
    // remembered per productRisks, so the display mapping is recomputed only when that list
    // changes. A null display means there is no matching risk, or the mapping returned null.
    val pregnancyDisplay: PregnancyRiskDisplay? = remember(product.productRisks) {
        product.productRisks
            ?.firstOrNull { it.type.equals(RiskType.PREGNANCY.value, ignoreCase = true) }
            ?.let { getPregnancyRiskDisplay(it.level) }
    }
    val visualCue = product.visualCue
    // Both flags are plain contains checks on visualCue. A null visualCue yields false for each,
    // so neither formulary badge is shown.
    val showPayer = visualCue?.contains("payer_formulary") == true
    val showProvider = visualCue?.contains("provider_formulary") == true
    // The early return prevents an empty FlowRow, which would still add its 8 dp bottom padding.
    if (pregnancyDisplay == null && !product.allergicToPatient && !showPayer && !showProvider) return

    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // An empty id is used for the test tags when productId is null.
        val productId = product.productId.orEmpty()
        pregnancyDisplay?.let { PregnancyRiskBadge(display = it, productId = productId) }
        if (product.allergicToPatient) {
            AllergyBadge(productId = productId)
        }
        // The insurance and provider badges share the same onVisualCueClicked callback, so the
        // receiver cannot tell which badge was tapped.
        if (showPayer) {
            InsuranceBadge(onVisualCueClicked = onVisualCueClicked)
        }
        if (showProvider) {
            ProviderBadge(onVisualCueClicked = onVisualCueClicked)
        }
    }
}

/**
 * Colours, icon and label all come from the PregnancyRiskDisplay. The label is formatted into the
 * category string resource as its argument.
 */
@Composable
fun PregnancyRiskBadge(
    display: PregnancyRiskDisplay,
    productId: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colorResource(display.backgroundColorRes))
            .padding(3.dp)
            .testTag("medicine_pregnancy_badge_$productId"),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(display.iconRes),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(14.dp),
        )
        Text(
            text = stringResource(R.string.pregnacy_risk_category, display.label),
            fontSize = 12.sp,
            color = colorResource(display.textColorRes),
        )
    }
}

/**
 * A static badge with a fixed colour, icon and text. It is not clickable, unlike the formulary
 * badges.
 */
@Composable
fun AllergyBadge(
    productId: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colorResource(R.color.light_red))
            .padding(3.dp)
            .testTag("medicine_allergy_badge_$productId"),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_allergy_red),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(14.dp),
        )
        Text(
            text = stringResource(R.string.allergy_risk_category),
            fontSize = 12.sp,
            color = colorResource(R.color.color_861F07),
        )
    }
}

@Composable
fun InsuranceBadge(
    onVisualCueClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable sits before padding, so the tappable area includes the padding. It is also clipped
    // to the rounded shape.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colorResource(R.color.light_grey))
            .clickable { onVisualCueClicked() }
            .padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_insurance_icon),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(14.dp),
        )
        Text(
            text = stringResource(R.string.insurance_text),
            fontSize = 12.sp,
            color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
        )
    }
}

@Composable
fun ProviderBadge(
    onVisualCueClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(colorResource(R.color.light_grey))
            .clickable { onVisualCueClicked() }
            .padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_provider_icon),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(14.dp),
        )
        Text(
            text = stringResource(R.string.provider_text),
            fontSize = 12.sp,
            color = colorResource(com.quadevel.androidcommons.R.color.color_333333),
        )
    }
}

/**
 * Draws the "available" label followed by the merchant name. Nothing is drawn when the name is
 * null or blank, or when showAvailable is true. Both callers in this file pass false.
 */
@Composable
fun MerchantNameRow(
    product: Product,
    showAvailable: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val merchantName = product.merchantName
    if (merchantName.isNullOrBlank() || showAvailable) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.available_text),
            fontSize = 12.sp,
            color = colorResource(R.color.search_text_color),
        )
        // The leading space separates the merchant name from the label text drawn just before it.
        Text(
            text = " $merchantName",
            fontSize = 12.sp,
            color = colorResource(R.color.grey),
        )
    }
}

/**
 * Decides the stock or substitute label and the action button for a product. When no label
 * applies, nothing is drawn.
 */
@Composable
fun LimitedStockRow(
    product: Product,
    isSubstitute: Boolean,
    index: Int,
    onItemClicked: (product: Product, position: Int, isSubstitute: Boolean) -> Unit,
    onSubstituteClicked: (product: Product, position: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val substituteProducts = product.substituteProducts
    val hasSubstitutes = !substituteProducts.isNullOrEmpty()
    // A substitute counts as cheaper only if its basePrice is positive and strictly below this
    // product's. Zero-priced substitutes are ignored.
    val hasCheaperSubstitute = !substituteProducts.isNullOrEmpty() &&
        substituteProducts.any { it.basePrice > 0L && it.basePrice < product.basePrice }
    // Order matters: allowSubstitution wins over any substitutes. Example: with allowSubstitution
    // false and a product at 1000, substitutes priced 0 and 1200 give hasSubstitutes true and
    // hasCheaperSubstitute false, so the explore label is chosen. Adding one priced 800 switches
    // the label to substitute_medicines.
    val labelRes: Int? = when {
        product.allowSubstitution -> R.string.limited_stock_in
        hasSubstitutes && hasCheaperSubstitute -> R.string.substitute_medicines
        hasSubstitutes -> R.string.explore_substitute_medicines
        else -> null
    }
    if (labelRes == null) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The size is set before the padding, so the 10 dp box includes 2 dp of padding on each
        // side.
        Icon(
            painter = painterResource(R.drawable.ic_info_yellow),
            contentDescription = null,
            tint = colorResource(com.quadevel.androidcommons.R.color.pale_yellow_txt),
            modifier = Modifier.size(10.dp).padding(2.dp),
        )
        Text(
            text = stringResource(labelRes),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp)
                .testTag("medicine_stock_label_${product.productId ?: index}"),
            fontSize = 12.sp,
            color = colorResource(R.color.color_764711),
        )
        // The button routes to onSubstituteClicked only when substitutes exist and substitution is
        // not allowed. In every other case, including allowSubstitution true, it calls
        // onItemClicked with the mode flag.
        Button(
            onClick = {
                if (hasSubstitutes && !product.allowSubstitution) {
                    onSubstituteClicked(product, index)
                } else {
                    onItemClicked(product, index, isSubstitute)
                }
            },
            modifier = Modifier
                .height(24.dp)
                .testTag("medicine_select_alt_btn_${product.productId ?: index}"),
            content = ComposableSingletonsAlternativeMedicineBottomSheetContentKt.selectAlternativeLambda,
        )
    }
}
