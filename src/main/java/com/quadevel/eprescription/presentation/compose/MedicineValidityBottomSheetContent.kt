/*
 * Renders a bottom-sheet body where the user picks one expiry option and one redeem-count option,
 * then hands both choices to a confirm callback. MedicineValidityBottomSheetContent keeps the two
 * selections in local Compose state. It draws either a default layout built from ValidityChip rows
 * or, for ValiditySheetStyle.ITER, a stateless IterValiditySheetBody that receives the selections
 * and change callbacks. The option lists come from builder functions that read
 * PrescriptionConfig.instance: the iter configuration (months turned into days), or the validity
 * configuration with unit labels replaced from an XML resource. Choices leave the sheet only when
 * the button is pressed.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.model.ExpireDateValidityItem
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.model.RedeemCountValidityItem
import com.quadevel.eprescription.parser.ExpiryDateUnitXmlParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

/**
 * Unit stamped on every item built by buildExpiryItems. Those items carry their value in days, not
 * months.
 */
private const val ITER_EXPIRY_UNIT = "DAYS"

private val ChipShape = RoundedCornerShape(8.dp)
private val IterChipShape = RoundedCornerShape(4.dp)
private val IterSheetTopShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
/**
 * Downloadable font fetched through the provider from getProvider(). Every text in the ITER layout
 * uses it.
 */
private val interFamily = FontFamily(Font(GoogleFont("Inter"), getProvider()))

/**
 * Fixed sample data returned by getPreviewExpiryItems. Each call returns this same list instance.
 */
private val previewExpiryItems = listOf(
    ExpireDateValidityItem("7", "days", "7 Hari"),
    ExpireDateValidityItem("14", "days", "14 Hari"),
    ExpireDateValidityItem("30", "days", "30 Hari"),
    ExpireDateValidityItem("60", "days", "60 Hari"),
    ExpireDateValidityItem("90", "days", "90 Hari")
)

private val previewRedeemItems = listOf(
    RedeemCountValidityItem("1", "1 kali"),
    RedeemCountValidityItem("2", "2 kali"),
    RedeemCountValidityItem("3", "3 kali")
)

/**
 * The selection stays local until the button is pressed. onConfirm can receive null for a group
 * whose list is empty when no initial item was passed.
 */
@Composable
fun MedicineValidityBottomSheetContent(
    expiryItems: List<ExpireDateValidityItem>,
    redeemItems: List<RedeemCountValidityItem>,
    expiryItem: ExpireDateValidityItem?,
    redeemItem: RedeemCountValidityItem?,
    onConfirm: (ExpireDateValidityItem?, RedeemCountValidityItem?) -> Unit,
    modifier: Modifier = Modifier,
    @StringRes sectionTitleRes: Int = com.quadevel.eprescription.R.string.validity_section_text,
    @StringRes expiryTitleRes: Int = com.quadevel.eprescription.R.string.validity_date_expire_text,
    @StringRes repeatTitleRes: Int = com.quadevel.eprescription.R.string.validity_repeat_text,
    @StringRes buttonTextRes: Int = com.quadevel.eprescription.R.string.button_ok,
    style: ValiditySheetStyle = ValiditySheetStyle.DEFAULT
) {
    // remember has no keys, so the state is seeded only on first composition. Later changes to
    // expiryItem or expiryItems do not reset it. For example, with expiryItem null and items [7,
    // 14], the 7 item starts selected.
    var expiryValue by remember {
        mutableStateOf(expiryItem ?: expiryItems.firstOrNull())
    }
    var redeemValue by remember {
        mutableStateOf(redeemItem ?: redeemItems.firstOrNull())
    }

    // Both layouts read and write the same expiryValue and redeemValue state, so switching style
    // does not lose a selection.
    if (style == ValiditySheetStyle.ITER) {
        IterValiditySheetBody(
            title = stringResource(sectionTitleRes),
            expiryTitle = stringResource(expiryTitleRes),
            redeemTitle = stringResource(repeatTitleRes),
            buttonText = stringResource(buttonTextRes),
            expiryItems = expiryItems,
            redeemItems = redeemItems,
            selectedExpiry = expiryValue,
            selectedRedeem = redeemValue,
            onExpiryChanged = { expiryValue = it },
            onRedeemChanged = { redeemValue = it },
            onConfirm = { onConfirm(expiryValue, redeemValue) },
            modifier = modifier
        )
        // Returning here stops the default Column from also being emitted below the ITER body.
        return
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(id = com.quadevel.eprescription.R.color.white))
            .padding(vertical = 20.dp)
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(sectionTitleRes),
            modifier = Modifier.padding(8.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        ValiditySectionLabel(
            iconRes = com.quadevel.eprescription.R.drawable.ic_expiry,
            contentDescription = stringResource(expiryTitleRes),
            label = stringResource(expiryTitleRes)
        )
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .semantics(mergeDescendants = false) {
                    testTag = "rv_expired_date_options"
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Selection is decided by ==, not by index. If the stored value is not in expiryItems,
            // no chip appears selected.
            expiryItems.forEach { item ->
                ValidityChip(
                    label = item.expiryTimeString,
                    selected = item == expiryValue,
                    onClick = { expiryValue = item }
                )
            }
        }

        ValiditySectionLabel(
            iconRes = com.quadevel.eprescription.R.drawable.ic_repeat,
            contentDescription = stringResource(repeatTitleRes),
            label = stringResource(repeatTitleRes)
        )
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .semantics(mergeDescendants = false) {
                    testTag = "rv_redeem_count_options"
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            redeemItems.forEach { item ->
                ValidityChip(
                    label = item.toString(),
                    selected = item == redeemValue,
                    onClick = { redeemValue = item }
                )
            }
        }

        PrimaryButtonCompose(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 8.dp)
                .semantics(mergeDescendants = false) {
                    testTag = "button_ok"
                },
            buttonAttributes = ButtonAttributes(
                isEnabled = true,
                buttonHeight = ButtonHeight.LARGE,
                text = stringResource(buttonTextRes),
                onClick = { onConfirm(expiryValue, redeemValue) }
            )
        )
    }
}

/**
 * Returns the fixed preview list; redeem samples are served the same way below.
 */
fun getPreviewExpiryItems(): List<ExpireDateValidityItem> {
    return previewExpiryItems
}

fun getPreviewRedeemItems(): List<RedeemCountValidityItem> {
    return previewRedeemItems
}

/**
 * Maps each month value from the iter configuration to an item whose value is in days. For
 * example, a month value converting to 3 gives expireTimeValue "90" and unit "DAYS", and the label
 * is formatted with 3. The month value is converted with toInt() both for the day count and for
 * the label.
 */
fun buildExpiryItems(resources: Resources): List<ExpireDateValidityItem> {
    return getIterPrescriptionConfig().getValidityMonthValues().map { totalMonths ->
        // Month options are stored as days, counting 30 days per month
        val totalDays = totalMonths.toInt() * 30
        ExpireDateValidityItem(
            expireTimeValue = totalDays.toString(),
            expireTimeUnit = ITER_EXPIRY_UNIT,
            expiryTimeString = resources.getString(
                com.quadevel.eprescription.R.string.iter_validity_month_option,
                totalMonths.toInt()
            )
        )
    }
}

/**
 * Draws a centered 48x4 dp rounded bar on a full-width white strip with 6 dp of vertical padding.
 * It is meant to sit above the ITER sheet body.
 */
@Composable
@Suppress("kotlin:S1192")
fun IterValiditySheetDragHandle(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(id = com.quadevel.eprescription.R.color.white))
            .padding(vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(width = 48.dp, height = 4.dp)
                .background(
                    color = colorResource(id = com.quadevel.eprescription.R.color.iter_sheet_handle),
                    shape = RoundedCornerShape(40.dp)
                )
        )
    }
}

/**
 * Each iter value becomes one redeem option. The stored value is normalised through
 * toInt().toString(), and the same integer fills the label format.
 */
fun buildRedeemItems(resources: Resources): List<RedeemCountValidityItem> {
    return getIterPrescriptionConfig().getIterValues().map { monthCount ->
        RedeemCountValidityItem(
            maxRedeemCountValue = monthCount.toInt().toString(),
            maxRedeemCountString = resources.getString(
                com.quadevel.eprescription.R.string.iter_redeem_option,
                monthCount.toInt()
            )
        )
    }
}

/**
 * Builds expiry options from the validity configuration and relabels their units using a map
 * parsed from the expiry_date_unit XML resource. If the configuration or its expiry values are
 * missing, the result is an empty list.
 */
fun buildExpiryItemsFromConfig(context: Context, resources: Resources): List<ExpireDateValidityItem> {
    val prescriptionComposeConfiguration = PrescriptionConfig.instance.composeConfigInfo?.prescriptionComposeConfiguration
    val validityConfiguration = prescriptionComposeConfiguration?.validityConfiguration

    var expiryUnits: Map<String, String>? = null

    // Parse errors are only printed. The map then stays null, and every label keeps its raw unit.
    try {
        val parser = resources.getXml(com.quadevel.eprescription.R.xml.expiry_date_unit)
        expiryUnits = ExpiryDateUnitXmlParser.parseUnits(context, parser)
    } catch (e: XmlPullParserException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }

    val expiryItems = mutableListOf<ExpireDateValidityItem>()
    validityConfiguration?.getExpiryValues()?.forEach { expiryValue ->
        val unit = expiryValue.unit
        var displayUnit = unit
        // The unit is replaced only when the map exists and has an entry for it. Otherwise the
        // unit from the configuration is used as is.
        if (expiryUnits != null && expiryUnits.containsKey(unit)) {
            displayUnit = expiryUnits[unit]
        }
        val finalUnit = displayUnit

        expiryItems.add(
            ExpireDateValidityItem(
                expireTimeValue = expiryValue.value ?: "",
                expireTimeUnit = expiryValue.unit ?: "",
                expiryTimeString = "${expiryValue.value ?: ""} $finalUnit"
            )
        )
    }

    // toList() hands back a read-only copy instead of the mutable builder list.
    return expiryItems.toList()
}

/**
 * Builds redeem options from the configuration's repeat values. The label comes from a plural
 * resource, so the word form follows the count under the locale's plural rules. The count is
 * passed twice: once to pick the plural form and once as the format argument. Missing
 * configuration yields an empty list.
 */
fun buildRedeemItemsFromConfig(resources: Resources): List<RedeemCountValidityItem> {
    val prescriptionComposeConfiguration = PrescriptionConfig.instance.composeConfigInfo?.prescriptionComposeConfiguration
    val validityConfiguration = prescriptionComposeConfiguration?.validityConfiguration

    val redeemItems = mutableListOf<RedeemCountValidityItem>()
    validityConfiguration?.getRepeatValues()?.forEach { repeatValue ->
        val repeatInt = repeatValue.toInt()
        redeemItems.add(
            RedeemCountValidityItem(
                maxRedeemCountValue = repeatInt.toString(),
                maxRedeemCountString = resources.getQuantityString(
                    com.quadevel.eprescription.R.plurals.redeem_count,
                    repeatInt,
                    repeatInt
                )
            )
        )
    }

    return redeemItems.toList()
}

fun getIterSheetTopShape() = IterSheetTopShape

/**
 * Falls back to a default-constructed configuration when any link in the chain is null, so both
 * iter builders always get a non-null object.
 */
private fun getIterPrescriptionConfig(): PrescriptionComposeConfiguration.IterPrescriptionConfiguration {
    return PrescriptionConfig.instance.composeConfigInfo
        ?.prescriptionComposeConfiguration
        ?.iterPrescriptionConfiguration
        ?: PrescriptionComposeConfiguration.IterPrescriptionConfiguration()
}

/**
 * Stateless ITER layout. It turns the item lists into label lists plus a selected index and
 * translates index callbacks back into items for the caller's state.
 */
@Composable
@Suppress("kotlin:S1192")
private fun IterValiditySheetBody(
    title: String,
    expiryTitle: String,
    redeemTitle: String,
    buttonText: String,
    expiryItems: List<ExpireDateValidityItem>,
    redeemItems: List<RedeemCountValidityItem>,
    selectedExpiry: ExpireDateValidityItem?,
    selectedRedeem: RedeemCountValidityItem?,
    onExpiryChanged: (ExpireDateValidityItem) -> Unit,
    onRedeemChanged: (RedeemCountValidityItem) -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(id = com.quadevel.eprescription.R.color.white))
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = title,
                color = colorResource(id = R.color.color_333333),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = interFamily,
                letterSpacing = (-0.16).sp
            )

            IterChipSection(
                title = expiryTitle,
                testTag = "rv_expired_date_options",
                options = expiryItems.map { it.expiryTimeString },
                selectedIndex = expiryItems.indexOf(selectedExpiry),
                onSelected = { onExpiryChanged(expiryItems[it]) }
            )

            IterChipSection(
                title = redeemTitle,
                testTag = "rv_redeem_count_options",
                options = redeemItems.map { it.toString() },
                selectedIndex = redeemItems.indexOf(selectedRedeem),
                onSelected = { onRedeemChanged(redeemItems[it]) }
            )
        }

        PrimaryButtonCompose(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .height(48.dp)
                .semantics(mergeDescendants = false) {
                    testTag = "button_ok"
                },
            buttonAttributes = ButtonAttributes(
                isEnabled = true,
                buttonHeight = ButtonHeight.LARGE,
                text = buttonText,
                onClick = onConfirm
            )
        )
    }
}

/**
 * Selection is index based: a chip is highlighted only when its position equals selectedIndex.
 */
@Composable
private fun IterChipSection(
    title: String,
    testTag: String,
    options: List<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = title,
            color = colorResource(id = R.color.color_333333),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = interFamily
        )
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = false) {
                    // The parameter named testTag shadows the semantics property. this.testTag
                    // targets the property on the semantics receiver, so the parameter value is
                    // assigned to it.
                    this.testTag = testTag
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            options.forEachIndexed { index, option ->
                IterValidityChip(
                    label = option,
                    selected = index == selectedIndex,
                    onClick = { onSelected(index) }
                )
            }
        }
    }
}

/**
 * A selected chip changes its border, background, text color and font weight. An unselected chip
 * uses a grey border on white.
 */
@Composable
fun IterValidityChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val selectedColor = colorResource(id = R.color.color_209286)
    val borderColor = if (selected) selectedColor else colorResource(id = R.color.color_d9d9d9)
    val backgroundColor = if (selected) {
        colorResource(id = com.quadevel.eprescription.R.color.iter_chip_selected_background)
    } else {
        colorResource(id = com.quadevel.eprescription.R.color.white)
    }
    val textColor = if (selected) selectedColor else colorResource(id = R.color.color_333333)

    Box(
        modifier = modifier
            .height(32.dp)
            .clip(IterChipShape)
            .background(color = backgroundColor, shape = IterChipShape)
            .border(width = 1.dp, color = borderColor, shape = IterChipShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            fontFamily = interFamily,
            letterSpacing = (-0.14).sp
        )
    }
}

@Composable
fun ValidityChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // In this chip, selection changes only the background color; text color and weight stay the
    // same.
    val background = if (selected) {
        colorResource(id = com.quadevel.eprescription.R.color.background_line_dark_grey)
    } else {
        colorResource(id = com.quadevel.eprescription.R.color.background_line_grey)
    }
    Box(
        modifier = modifier
            .background(color = background, shape = ChipShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = colorResource(id = R.color.color_333333),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Draws a 26 dp icon with 8 dp padding, followed by the section label. The callers pass the same
 * string as the icon's content description and as the visible label.
 */
@Composable
@Suppress("kotlin:S1192")
private fun ValiditySectionLabel(
    iconRes: Int,
    contentDescription: String,
    label: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = contentDescription,
            modifier = Modifier
                .padding(8.dp)
                .size(26.dp)
        )
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp
        )
    }
}
