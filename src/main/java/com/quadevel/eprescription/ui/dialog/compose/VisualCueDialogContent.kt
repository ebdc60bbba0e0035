/*
 * Builds the body of a dialog with two icon-and-text rows and an uppercase OK label that calls
 * onDismiss when tapped. The outer column turns on testTagsAsResourceId, so every test tag set
 * further down by the small semantics helpers (rows, icons, the insurance text and the OK label)
 * can be found by UI tests as a resource id. InfoRow draws one icon/text pair and tags its text
 * only when a textTag is passed.
 */
package com.quadevel.eprescription.ui.dialog.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

@Composable
fun VisualCueDialogContent(onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // The resource-id flag goes on the outermost modifier because it applies to the whole subtree;
    // set lower down, tags outside that node would not be exposed as resource ids.
    val rowModifier = modifier
        .semantics { enableTestTagsAsResourceId() }
        .padding(24.dp)
    Column(
        modifier = rowModifier,
        verticalArrangement = Arrangement.Top
    ) {
        // This row passes no textTag, so its text gets no test tag; only the insurance row's text
        // is tagged, as "tvHealthPlan".
        InfoRow(
            iconRes = R.drawable.ic_provider_icon_big,
            text = stringResource(R.string.available_in_health_facility),
            containerTag = "llHealth",
            iconTag = "ivProvider"
        )
        InfoRow(
            iconRes = R.drawable.ic_insurance_icon_big,
            text = stringResource(R.string.covered_by_patient_s_health_plan_insurance),
            containerTag = "llInsurance",
            iconTag = "ivInsurance",
            textTag = "tvHealthPlan"
        )
        // An empty Spacer takes its size from its padding, so this gives a 24dp gap above the OK
        // label.
        Spacer(Modifier.padding(top = 24.dp))
        val okText = stringResource(R.string.okay).uppercase()
        // remember keeps the same interaction source across recompositions, and indication = null
        // below means a tap shows no ripple.
        val interaction = remember { MutableInteractionSource() }
        Text(
            text = okText,
            modifier = Modifier
                .fillMaxWidth()
                .semantics { setOkButtonTestTag() }
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = onDismiss
                ),
            color = colorResource(R.color.blue_green),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            fontFamily = FontFamily.SansSerif
        )
    }
}

@Composable
private fun InfoRow(
    @DrawableRes iconRes: Int,
    text: String,
    containerTag: String,
    iconTag: String,
    textTag: String? = null,
    modifier: Modifier = Modifier
) {
    val rowModifier = modifier
        .semantics { setContainerTestTag(containerTag) }
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding after size sits inside the 40dp box, so the drawn icon area is 30dp wide (40 - 5
        // - 5) and 35dp tall (40 - 5).
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(start = 5.dp, end = 5.dp, bottom = 5.dp)
                .semantics { setIconTestTag(iconTag) }
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = text,
            modifier = if (textTag != null) Modifier.semantics { setTextTestTag(textTag) } else Modifier,
            color = colorResource(R.color.insurance_text_color),
            fontSize = 12.sp
        )
    }
}

/**
 * This helper and the text and container helpers below all write the same testTag property; they
 * differ only in name.
 */
private fun SemanticsPropertyReceiver.setIconTestTag(tag: String) {
    testTag = tag
}

/**
 * The opt-in is required because testTagsAsResourceId is marked ExperimentalComposeUiApi.
 */
@OptIn(ExperimentalComposeUiApi::class)
private fun SemanticsPropertyReceiver.enableTestTagsAsResourceId() {
    testTagsAsResourceId = true
}

private fun SemanticsPropertyReceiver.setTextTestTag(tag: String) {
    testTag = tag
}

private fun SemanticsPropertyReceiver.setContainerTestTag(tag: String) {
    testTag = tag
}

/**
 * The OK label always gets the fixed tag "tvOk", unlike the row helpers, which take their tag as a
 * parameter.
 */
private fun SemanticsPropertyReceiver.setOkButtonTestTag() {
    testTag = "tvOk"
}
