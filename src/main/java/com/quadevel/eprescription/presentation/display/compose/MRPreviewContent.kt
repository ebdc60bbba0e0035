/*
 * Renders a read-only preview of a prescription as one scrolling list. MRPreviewContent builds a
 * lazy list with an optional patient card, a thick divider, and one MedicinePreviewItem per
 * PrescriptionInfo. Each item turns the prescription's fields into a column of optional rows and
 * badges, showing a row only when its data is present. PatientCardSection always shows name,
 * gender and age, and shows height, weight and, for offline consultations, phone once its chevron
 * expands it. Data flows one way, from the parameters down to the children. The only state is the
 * remembered item keys and the card's local expansion flag.
 */
package com.quadevel.eprescription.presentation.display.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RiskType
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.presentation.compose.notes.components.AssistedByAidaComponent
import com.quadevel.eprescription.ui.AgeCalculator
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.getPregnancyRiskDisplay

/**
 * Root composable for the MR preview medicine list: an optional patient card, a divider
 * and one [MedicinePreviewItem] per prescription.
 */
@Composable
fun MRPreviewContent(
    prescriptionList: List<PrescriptionInfo>,
    acquirer: PrescriptionAcquirer?,
    modifier: Modifier = Modifier
) {
    // Keys are recomputed only when prescriptionList differs by equals from the previous one. Each
    // base key gets a running occurrence suffix, so productKeys A, A, B become "A#0", "A#1",
    // "B#0". Because every key carries a "#" suffix, none can equal the plain keys "patient_card"
    // or "divider".
    val itemKeys = remember(prescriptionList) {
        // Counts how often each base key has been seen so far in this pass. It is rebuilt on every
        // recomputation, so numbering always starts at 0.
        val seen = HashMap<Any, Int>()
        prescriptionList.map { item ->
            val base: Any = item.productKey ?: item.hashCode()
            // Reads the count before incrementing it, so the first occurrence of a base key is #0,
            // the second is #1, and so on.
            val occurrence = seen[base] ?: 0
            seen[base] = occurrence + 1
            "$base#$occurrence"
        }
    }

    // Setting testTagsAsResourceId exposes every testTag below as a resource id, so UI automation
    // tools such as UiAutomator can find these nodes by id.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .semantics { testTagsAsResourceId = true }
            .testTag("mr_preview_root")
    ) {
        // Without an acquirer the card is skipped entirely, but the divider below is still
        // emitted.
        if (acquirer != null) {
            item(key = "patient_card") {
                PatientCardSection(
                    patient = acquirer,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("mr_preview_patient_card")
                )
            }
        }

        // The 6dp header divider is emitted even when prescriptionList is empty, so an empty list
        // shows only this bar and perhaps the card.
        item(key = "divider") {
            Divider(modifier = Modifier.fillMaxWidth(), color = colorResource(id = R.color.rx_divider_color), thickness = 6.dp)
        }

        // Lazy keys must be unique across the whole list, including "patient_card" and "divider".
        // Two items with the same productKey, or two equal items without one, share a base key
        // and are told apart by their occurrence number. Stable keys keep an item's state
        // attached to the same medicine when the list changes.
        items(
            count = prescriptionList.size,
            key = { index -> itemKeys[index] }
        ) { index ->
            MedicinePreviewItem(
                prescriptionInfo = prescriptionList[index],
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Draws one prescription as a vertical stack. The name and quantity row always shows. Then come
 * either the free-text dosage or the frequency-times-dose row, then meal and time labels, notes,
 * and the Aida, pregnancy and allergy badges. Each optional row shows only when its fields allow
 * it, and the block ends with a 10dp gap and a 1dp divider.
 */
@Composable
fun MedicinePreviewItem(
    prescriptionInfo: PrescriptionInfo,
    modifier: Modifier = Modifier
) {
    // Utils.translateCommaSeparated takes a Context rather than reading resources through Compose,
    // so the context is captured here.
    val context = LocalContext.current
    // The match ignores case, so "Package_Product" also indents the item by 16dp.
    val isPackageProduct = prescriptionInfo.productType.equals("package_product", ignoreCase = true)

    Column(
        modifier = modifier
            .background(
                color = if (prescriptionInfo.available) {
                    colorResource(id = R.color.white)
                } else {
                    colorResource(id = R.color.transparent_20_gray)
                }
            )
            .padding(
                start = if (isPackageProduct) 16.dp else 0.dp,
                top = 12.dp,
                end = 0.dp,
                bottom = 0.dp
            )
            .testTag("mr_preview_medicine_item"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Medicine name, separator dot and quantity row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row weights are 3 : 0.5 : 1.5, out of 5. So the name gets 60% of the row width,
            // the dot gets 10% and the quantity gets 30%, whatever the text lengths. A null name
            // shows as empty text while keeping its space.
            Text(
                text = prescriptionInfo.productName ?: "",
                modifier = Modifier
                    .weight(3f)
                    .testTag("mr_item_medicine_name"),
                color = colorResource(id = R.color.search_text_color),
                fontSize = 15.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
            )

            // The dot sits centred in its own weighted box, so it stays at a fixed position
            // between name and quantity.
            Box(
                modifier = Modifier
                    .weight(0.5f)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(4.dp)
                        .background(
                            color = colorResource(id = R.color.search_text_color),
                            shape = CircleShape
                        )
                )
            }

            // A null quantity prints as 0, and a null unit leaves a trailing space. For example,
            // quantity 2 with unit "box" gives "2 box", and null and null give "0 ".
            Text(
                text = "${prescriptionInfo.quantity ?: 0} ${prescriptionInfo.sellingUnit ?: ""}",
                modifier = Modifier
                    .weight(1.5f)
                    .testTag("mr_item_medicine_quantity"),
                color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
                fontSize = 12.sp
            )
        }

        // Dosage Rx text row
        val dosageERx = prescriptionInfo.dosageERx
        // This row needs isDosageErxSelected, and the frequency row below needs it to be false. So
        // for any item at most one of the two dosage forms appears.
        if (prescriptionInfo.isDosageErxSelected && !dosageERx.isNullOrEmpty()) {
            Text(
                text = dosageERx ?: "",
                modifier = Modifier
                    .padding(start = 18.dp, top = 6.dp, end = 4.dp)
                    .testTag("mr_item_dosage_erx"),
                color = colorResource(id = R.color.search_text_color),
                fontSize = 12.sp
            )
        }

        // Frequency and dosage row
        val frequencyValue = prescriptionInfo.frequencyValue ?: 0
        // Null frequency or dosage becomes 0, which fails the > 0 checks and hides the row.
        val dosageQuantityValue = prescriptionInfo.dosageQuantityValue ?: 0.0
        // Example: frequency 3 with dose 1.5 and unit "tablet" shows "3", the times_per_day text,
        // "x", "1.5" and "tablet". The dose is floating-point, so a dose of 1 prints as "1.0".
        if (!prescriptionInfo.isDosageErxSelected &&
            frequencyValue > 0 &&
            dosageQuantityValue > 0
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .testTag("mr_item_dosage_row"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The frequency number and its label are separate Texts, so the number keeps its
                // own test tag.
                Text(
                    text = frequencyValue.toString(),
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .testTag("mr_item_consume_day"),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp
                )

                Text(
                    text = stringResource(R.string.times_per_day),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp
                )

                // A smaller "x" in cross_color separates how often the medicine is taken from how
                // much is taken each time.
                Text(
                    text = "x",
                    modifier = Modifier.padding(horizontal = 9.dp),
                    color = colorResource(id = R.color.cross_color),
                    fontSize = 10.sp
                )

                // This prints the value's default string form with no rounding or formatting.
                Text(
                    text = dosageQuantityValue.toString(),
                    modifier = Modifier
                        .padding(end = 4.dp)
                        .testTag("mr_item_dosage_value"),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp
                )

                // A null unit leaves the dose value with only its 4dp end padding after it.
                Text(
                    text = prescriptionInfo.dosageQuantityUnit ?: "",
                    modifier = Modifier.testTag("mr_item_dosage_unit"),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp
                )
            }
        }

        // Time and meal consumption row
        val translatedMealsLabels = Utils.translateCommaSeparated(prescriptionInfo.frequencyMeals, context)
        // Time labels default to "" before translation, so a null value yields empty output and
        // adds no text to the row.
        val translatedTimeLabels = Utils.translateCommaSeparated(prescriptionInfo.frequencyTimeLabels ?: "", context)

        // The container row appears if either translated list is non-empty. Each half is then
        // added independently.
        val hasTimeLabels = translatedMealsLabels.isNotEmpty() || translatedTimeLabels.isNotEmpty()
        if (hasTimeLabels) {
            Row(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .testTag("mr_item_time_container"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The meal labels, when present, come first.
                if (translatedMealsLabels.isNotEmpty()) {
                    Text(
                        text = translatedMealsLabels,
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .testTag("mr_item_meals_time"),
                        color = colorResource(id = R.color.search_text_color),
                        fontSize = 12.sp
                    )
                }

                if (translatedTimeLabels.isNotEmpty()) {
                    // The "/ " prefix is added only when meal labels precede it. Meals "After
                    // meal" with time "Morning" give "After meal" then "/ " + the `in` string + "
                    // Morning". Time labels alone lose the slash.
                    val displayTimeLabels = "${if (translatedMealsLabels.isNotEmpty()) "/ " else ""}${stringResource(R.string.`in`)} $translatedTimeLabels"
                    Text(
                        text = displayTimeLabels,
                        modifier = Modifier.testTag("mr_item_consume_time"),
                        color = colorResource(id = R.color.search_text_color),
                        fontSize = 12.sp
                    )
                }
            }
        }

        // Notes row
        if (prescriptionInfo.comments != null) {
            // This row shows whenever comments is non-null, so an empty comment still renders the
            // "Notes: " label by itself.
            Row(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .testTag("mr_item_notes_row"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The label and the note sit side by side and are top-aligned, so a note that
                // wraps starts level with the label.
                Text(
                    text = "${stringResource(R.string.notes_button)}: ",
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
                )

                Text(
                    text = prescriptionInfo.comments ?: "",
                    modifier = Modifier
                        .padding(end = 18.dp)
                        .testTag("mr_item_medicine_note"),
                    color = colorResource(id = R.color.search_text_color),
                    fontSize = 12.sp
                )
            }
        }

        // Assisted by Aida badge, only for generated documents the user has not edited
        if (prescriptionInfo.airbenderGeneratedDocuments == true
            && !prescriptionInfo.isEditedByUser
        ) {
            // The badge requires the flag to be exactly true, so null counts as not generated. Any
            // user edit hides it.
            Spacer(modifier = Modifier.height(4.dp))
            AssistedByAidaComponent()
        }

        // Pregnancy risk badge
        val pregnancyRisk = prescriptionInfo.productRisk
            ?.firstOrNull { it.type.equals(RiskType.PREGNANCY.value, ignoreCase = true) }
        // This takes the first productRisk entry whose type matches PREGNANCY case-insensitively.
        // A null list or no match passes a null level. The badge is drawn only when
        // getPregnancyRiskDisplay returns a non-null display.
        val riskDisplay = getPregnancyRiskDisplay(pregnancyRisk?.level)

        if (riskDisplay != null) {
            // This adds a 5dp gap before the pregnancy badge, slightly larger than the 4dp gap
            // used before the Aida and allergy badges.
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                modifier = Modifier
                    .background(
                        color = colorResource(id = riskDisplay.backgroundColorRes),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(3.dp)
                    .testTag("mr_item_pregnancy_risk"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon tint and the text share textColorRes, so both follow the risk level. A
                // null contentDescription leaves only the text for screen readers.
                Icon(
                    painter = painterResource(id = riskDisplay.iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .padding(end = 3.dp),
                    tint = colorResource(id = riskDisplay.textColorRes)
                )
                // The level's label is passed as the format argument of pregnacy_risk_category.
                Text(
                    text = stringResource(R.string.pregnacy_risk_category, riskDisplay.label),
                    color = colorResource(id = riskDisplay.textColorRes),
                    fontSize = 12.sp
                )
            }
        }

        // Allergy risk badge
        if (prescriptionInfo.allergicToPatient == true) {
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .padding(3.dp)
                    .testTag("mr_item_allergy_risk"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The allergy icon and text both use color_861F07, so the badge has one fixed
                // colour unlike the level-driven pregnancy badge.
                Icon(
                    painter = painterResource(id = R.drawable.ic_allergy_red),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .padding(end = 3.dp),
                    tint = colorResource(id = R.color.color_861F07)
                )
                Text(
                    text = stringResource(R.string.allergy_risk_category),
                    color = colorResource(id = R.color.color_861F07),
                    fontSize = 12.sp
                )
            }
        }

        // Bottom padding and divider
        Spacer(modifier = Modifier.height(10.dp))

        // Each item ends with its own 1dp divider, thinner than the 6dp bar that separates the
        // card from the list.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.divider_color),
            thickness = 1.dp
        )
    }
}

/**
 * Shows the acquirer's summary line: name, localized gender and age, each shown only when
 * available. A chevron toggles a second line with height, weight and, for offline consultations,
 * the phone number.
 */
@Composable
fun PatientCardSection(
    patient: PrescriptionAcquirer,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // This uses remember rather than rememberSaveable, so the card collapses again whenever it
    // leaves composition, for example on a configuration change or after a lazy list disposes the
    // item.
    var isExpanded by remember { mutableStateOf(false) }

    // Gender values other than male or female, including null, give "" and hide the gender text.
    val gender = when {
        patient.gender?.equals("male", ignoreCase = true) == true -> stringResource(R.string.male)
        patient.gender?.equals("female", ignoreCase = true) == true -> stringResource(R.string.female)
        else -> ""
    }

    // A positive stored age wins. Otherwise a non-empty dateOfBirth is passed to AgeCalculator,
    // and its years are used only if positive. So age 0 with a birth date 34 years back shows
    // "34", while a computed 0 or a failed calculation shows nothing.
    val age = remember(patient) {
        when {
            patient.age > 0 -> patient.age.toString()
            // An empty or null birth date stops here, so AgeCalculator is only called with a
            // non-empty value.
            patient.dateOfBirth.isNullOrEmpty() -> ""
            else -> AgeCalculator.calculateAge(patient.dateOfBirth)?.years
                ?.takeIf { it > 0 }?.toString() ?: ""
        }
    }

    // This has no remember key, so serviceType is read once per composition of the card. A later
    // change in PrescriptionConfig is picked up only after the card re-enters composition.
    val isOfflineConsultation = remember {
        PrescriptionConfig.instance.serviceType.equals("offline_consultations", ignoreCase = true)
    }

    Column(
        modifier = modifier
            .padding(top = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The text column takes weight 1f, leaving the remaining width to the chevron button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Each part carries its own trailing separator, so the line reads "name -
                    // Gender, age" plus the years text. Any part can drop out without leaving a
                    // doubled separator before it.
                    if (!patient.name.isNullOrEmpty()) {
                        Text(
                            text = "${patient.name} -",
                            modifier = Modifier.padding(end = 4.dp),
                            color = colorResource(id = R.color.search_text_color),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    if (gender.isNotEmpty()) {
                        Text(
                            text = "${gender.replaceFirstChar { it.uppercase() }},",
                            modifier = Modifier.padding(end = 4.dp),
                            color = colorResource(id = R.color.search_text_color),
                            fontSize = 14.sp
                        )
                    }

                    // The age number and the patient_years_small text are drawn as two Texts, with
                    // a leading space in the second.
                    if (age.isNotEmpty()) {
                        Text(
                            text = age,
                            color = colorResource(id = R.color.search_text_color),
                            fontSize = 14.sp
                        )
                        Text(
                            text = " ${stringResource(R.string.patient_years_small)}",
                            color = colorResource(id = R.color.search_text_color),
                            fontSize = 14.sp
                        )
                    }
                }

                // The second line exists only while expanded. If height, weight and phone are all
                // absent, it is empty but still adds its 12dp top padding.
                if (isExpanded) {
                    Row(
                        modifier = Modifier.padding(top = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Height and weight are strings, so only "", "0" and "0.0" exactly are
                        // treated as missing. Any other text is shown as given.
                        val height = patient.height?.takeIf { it.isNotEmpty() && it != "0" && it != "0.0" }
                        val weight = patient.weight?.takeIf { it.isNotEmpty() && it != "0" && it != "0.0" }

                        // Each value is followed by its own unit resource text.
                        if (height != null) {
                            Text(
                                text = height,
                                modifier = Modifier.padding(end = 4.dp),
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = 14.sp
                            )
                            Text(
                                text = stringResource(R.string.patient_height_unit),
                                modifier = Modifier.padding(end = 4.dp),
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = 14.sp
                            )
                        }

                        if (weight != null) {
                            Text(
                                text = weight,
                                modifier = Modifier.padding(end = 4.dp),
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = 14.sp
                            )
                            // The weight unit has 10dp end padding to separate it from the phone
                            // number that may follow.
                            Text(
                                text = stringResource(R.string.patient_weight_unit),
                                modifier = Modifier.padding(end = 10.dp),
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = 14.sp
                            )
                        }

                        // The phone number shows only for the offline_consultations service type
                        // and only when non-empty.
                        if (isOfflineConsultation && !patient.phoneNumber.isNullOrEmpty()) {
                            Text(
                                text = patient.phoneNumber ?: "",
                                modifier = Modifier.padding(end = 4.dp),
                                color = colorResource(id = R.color.search_text_color),
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }

            // Each tap flips isExpanded. The chevron icon stays the same in both states.
            IconButton(
                onClick = { isExpanded = !isExpanded },
                modifier = Modifier.padding(end = 12.dp)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_down),
                    contentDescription = null
                )
            }
        }

        // This 1dp divider closes the card and sits directly above the 6dp divider that
        // MRPreviewContent adds.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.divider_color),
            thickness = 1.dp
        )
    }
}
